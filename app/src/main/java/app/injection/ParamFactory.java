package app.injection;

import containers.ContainerHolder;
import containers.ContainerHolderBinder;

public abstract class ParamFactory implements de0.d {
   /**
    * Delegates to AppModule.bindHolder with the given ContainerHolder.
    */
   public static ContainerHolderBinder provideParam(AppModule module, ContainerHolder source) {
      return de0.f.e(module.bindHolder(source));
   }
}
