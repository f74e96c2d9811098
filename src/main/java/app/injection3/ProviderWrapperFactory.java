/*
 * Supplies the ContainerDecoration made by TopLevelListFactoryModule.createItemSpacing with no
 * other inputs; ServiceProviderFactory takes a ContainerDecoration as its second input, and a null
 * from the module throws.
 */
package app.injection3;

import decoration.ContainerDecoration;

public final class ProviderWrapperFactory implements dagger.internal.Factory<ContainerDecoration> {
  public final TopLevelListFactoryModule module;

  public ProviderWrapperFactory(TopLevelListFactoryModule module) {
    this.module = module;
  }

  public static ProviderWrapperFactory create(TopLevelListFactoryModule module) {
    return new ProviderWrapperFactory(module);
  }

  public static ContainerDecoration provideInstance(TopLevelListFactoryModule provider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(provider.createItemSpacing());
  }

  @Override
  public ContainerDecoration get() {
    return provideInstance(module);
  }
}
