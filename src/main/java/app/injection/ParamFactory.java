package app.injection;

import params.Param;
import params.ParamSource;

public abstract class ParamFactory implements de0.d {
   /**
    * Delegates to AppModule.bindHolder with the given ParamSource.
    */
   public static Param provideParam(AppModule module, ParamSource source) {
      return (Param)de0.f.e(module.bindHolder(source));
   }
}
