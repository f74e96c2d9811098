/*
 * Reads getResult from a ParentComponent and rejects null; the class holds no state.
 */
package app.injection;

import player.Result;

public abstract class ErrorReportFactory implements dagger.internal.Factory {
   public static Result provideErrorReport(ParentComponent component) {
      return (Result)dagger.internal.Preconditions.checkNotNullFromProvides(component.getResult());
   }
}
