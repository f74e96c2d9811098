/*
 * Returns the Service from ServiceModule.provideService and takes no other inputs; each get calls
 * the module again, and a null result raises a NullPointerException.
 */
package app.injection3;

import service.Service;

public final class ServiceFactory2 implements dagger.internal.Factory<Service> {
  public final ServiceModule module;

  public ServiceFactory2(ServiceModule module) {
    this.module = module;
  }

  public static ServiceFactory2 create(ServiceModule module) {
    return new ServiceFactory2(module);
  }

  public static Service provideInstance(ServiceModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideService());
  }

  @Override
  public Service get() {
    return provideInstance(module);
  }
}
