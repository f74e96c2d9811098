package app.injection;

import player.Settings;

public abstract class SettingsFactory implements de0.d {
   /**
    * Returns the ParentComponent's Settings unchanged, with no module call.
    */
   public static Settings provideSettings(ParentComponent component) {
      return (Settings)de0.f.e(component.getSettings());
   }
}
