/*
 * Returns the parent component's Logger, throwing NullPointerException if getLogger yields null.
 */
package app.injection;

import player.Logger;

public abstract class ThemeFactory implements dagger.internal.Factory {
   public static Logger provideTheme(ParentComponent component) {
      return (Logger)dagger.internal.Preconditions.checkNotNullFromProvides(component.getLogger());
   }
}
