/*
 * Supplies an ActivityHost from ActivityModule.provideActivityHost. That method builds a new
 * DefaultActivityHost on each call, so every get() here returns a fresh instance.
 */
package app.injection;

public final class LoggerFactory implements dagger.internal.Factory {
   public final ActivityModule module;

   public LoggerFactory(ActivityModule module) {
      this.module = module;
   }

   public static LoggerFactory create(ActivityModule module) {
      return new LoggerFactory(module);
   }

   public static ActivityHost provideLogger(ActivityModule module) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideActivityHost());
   }

   @Override
   public ActivityHost get() {
      return provideLogger(this.module);
   }
}
