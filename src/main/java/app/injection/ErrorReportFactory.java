package app.injection;

import player.Result;

public abstract class ErrorReportFactory implements de0.d {
   /**
    * Returns the ParentComponent's Result as it is. No module is involved.
    */
   public static Result provideErrorReport(ParentComponent component) {
      return (Result)de0.f.e(component.getResult());
   }
}
