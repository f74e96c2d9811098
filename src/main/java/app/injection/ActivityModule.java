/*
 * Provides the activity host, returning a new DefaultActivityHost on every call.
 */
package app.injection;

public final class ActivityModule {
   public final ActivityHost provideActivityHost() {
      return new DefaultActivityHost();
   }
}
