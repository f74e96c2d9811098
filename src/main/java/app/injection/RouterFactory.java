/*
 * Returns the parent component's Router, throwing NullPointerException if getRouter yields null.
 */
package app.injection;

import player.Router;

public abstract class RouterFactory implements dagger.internal.Factory {
   public static Router provideRouter(ParentComponent component) {
      return (Router)dagger.internal.Preconditions.checkNotNullFromProvides(component.getRouter());
   }
}
