package app.injection;

import player.Reducer;

public abstract class EventFactory implements de0.d {
   public static Reducer provideEvent(ParentComponent component) {
      // Returns the ParentComponent's Reducer. No module or provider is used.
      return (Reducer)de0.f.e(component.getReducer());
   }
}
