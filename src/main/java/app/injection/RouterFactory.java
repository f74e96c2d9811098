package app.injection;

import player.Router;

public abstract class RouterFactory implements de0.d {
   public static Router provideRouter(ParentComponent component) {
      return (Router)de0.f.e(component.getRouter());
   }
}
