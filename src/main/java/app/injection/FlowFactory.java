/*
 * Returns the parent component's Navigator, throwing NullPointerException if getNavigator yields
 * null.
 */
package app.injection;

import player.Navigator;

public abstract class FlowFactory implements dagger.internal.Factory {
   public static Navigator provideFlow(ParentComponent component) {
      return (Navigator)dagger.internal.Preconditions.checkNotNullFromProvides(component.getNavigator());
   }
}
