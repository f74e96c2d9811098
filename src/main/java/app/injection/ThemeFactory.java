package app.injection;

import player.Logger;

public abstract class ThemeFactory implements de0.d {
   public static Logger provideTheme(ParentComponent component) {
      return (Logger)de0.f.e(component.getLogger());
   }
}
