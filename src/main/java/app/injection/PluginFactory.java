package app.injection;

import player.Flow;

public abstract class PluginFactory implements de0.d {
   /**
    * Returns the ParentComponent's Flow as it is. Nothing else is consulted.
    */
   public static Flow providePlugin(ParentComponent component) {
      return (Flow)de0.f.e(component.getFlow());
   }
}
