/*
 * Returns the parent component's Flow, throwing NullPointerException if getFlow yields null.
 */
package app.injection;

import player.Flow;

public abstract class PluginFactory implements dagger.internal.Factory {
   public static Flow providePlugin(ParentComponent component) {
      return (Flow)dagger.internal.Preconditions.checkNotNullFromProvides(component.getFlow());
   }
}
