package app.injection;

import player.SecondaryTheme;

public abstract class ReportFactory implements de0.d {
   /**
    * Used only statically. The SecondaryTheme comes straight from the ParentComponent getter.
    */
   public static SecondaryTheme provideReport(ParentComponent component) {
      return (SecondaryTheme)de0.f.e(component.getSecondaryTheme());
   }
}
