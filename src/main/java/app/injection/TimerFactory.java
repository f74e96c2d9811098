package app.injection;

import player.Subject;

public abstract class TimerFactory implements de0.d {
   public static Subject provideTimer(ParentComponent component) {
      // Returns the ParentComponent's Subject unchanged. No module is involved.
      return (Subject)de0.f.e(component.getSubject());
   }
}
