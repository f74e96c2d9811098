/*
 * Returns the parent component's Settings, throwing NullPointerException if getSettings yields
 * null; the class has no instance state.
 */
package app.injection;

import player.Settings;

public abstract class SettingsFactory implements dagger.internal.Factory {
   public static Settings provideSettings(ParentComponent component) {
      return (Settings)dagger.internal.Preconditions.checkNotNullFromProvides(component.getSettings());
   }
}
