/*
 * Exposes the parent component's Reducer, throwing NullPointerException if getReducer returns
 * null.
 */
package app.injection;

import player.Reducer;

public abstract class EventFactory implements dagger.internal.Factory {
   public static Reducer provideEvent(ParentComponent component) {
      return (Reducer)dagger.internal.Preconditions.checkNotNullFromProvides(component.getReducer());
   }
}
