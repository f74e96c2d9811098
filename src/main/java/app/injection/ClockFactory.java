package app.injection;

import relay.Clock;

public final class ClockFactory implements de0.d {
   public final AppModule module;

   public ClockFactory(AppModule module) {
      this.module = module;
   }

   public static ClockFactory create(AppModule module) {
      return new ClockFactory(module);
   }

   /**
    * The Clock comes from createAuthorizationRelay. HandlerFactory takes a Clock as its input.
    */
   public static Clock provideClock(AppModule module) {
      return (Clock)de0.f.e(module.createAuthorizationRelay());
   }

   @Override
   public Clock get() {
      return provideClock(this.module);
   }
}
