package app.injection;

import player.Navigator;

public abstract class FlowFactory implements de0.d {
   public static Navigator provideFlow(ParentComponent component) {
      // Returns the ParentComponent's Navigator directly, with no module call.
      return (Navigator)de0.f.e(component.getNavigator());
   }
}
