package app.injection;

public final class LoggerFactory implements de0.d {
   public final ActivityModule module;

   public LoggerFactory(ActivityModule module) {
      this.module = module;
   }

   public static LoggerFactory create(ActivityModule module) {
      return new LoggerFactory(module);
   }

   /**
    * ActivityModule builds a fresh DefaultActivityHost per call, so each get() returns a distinct
    * instance.
    */
   public static ActivityHost provideLogger(ActivityModule module) {
      return (ActivityHost)de0.f.e(module.provideActivityHost());
   }

   @Override
   public ActivityHost get() {
      return provideLogger(this.module);
   }
}
