/*
 * Returns the parent component's SecondaryTheme, throwing NullPointerException if
 * getSecondaryTheme yields null.
 */
package app.injection;

import player.SecondaryTheme;

public abstract class ReportFactory implements dagger.internal.Factory {
   public static SecondaryTheme provideReport(ParentComponent component) {
      return (SecondaryTheme)dagger.internal.Preconditions.checkNotNullFromProvides(component.getSecondaryTheme());
   }
}
