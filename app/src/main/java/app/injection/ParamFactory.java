/*
 * Offers only a static provider method, with no fields, create() or get(), so callers pass the
 * AppModule and ContainerHolder themselves, and a null binding fails the check.
 */
package app.injection;

import containers.ContainerHolder;
import containers.ContainerHolderBinder;

public abstract class ParamFactory implements dagger.internal.Factory {
   /**
    * Delegates to AppModule.bindHolder with the given ContainerHolder.
    */
   public static ContainerHolderBinder provideParam(AppModule module, ContainerHolder source) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.bindHolder(source));
   }
}
