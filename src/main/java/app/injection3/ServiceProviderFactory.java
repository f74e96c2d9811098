/*
 * Builds a ListFactory through TopLevelListFactoryModule.createTopLevelList from a
 * ListFactoryConfiguration, a ContainerDecoration, a ListPaddingProvider and a ListLogger. On
 * every call, get resolves the four providers in that order, and provideInstance forwards them by
 * position and throws if the module returns null. FeedFactory and PlayerFactory both take a
 * ListFactory among their inputs.
 */
package app.injection3;

import cards.compose.lists.ListFactory;
import cards.compose.lists.ListFactoryConfiguration;
import cards.compose.lists.ListLogger;
import cards.compose.lists.ListPaddingProvider;
import dagger.internal.Provider;
import decoration.ContainerDecoration;

public final class ServiceProviderFactory implements dagger.internal.Factory<ListFactory> {
  public final TopLevelListFactoryModule module;

  public final Provider<ListFactoryConfiguration> sourceProvider;

  /**
   * Supplies the ContainerDecoration, which is the second argument; ProviderWrapperFactory
   * produces this type from the same module type.
   */
  public final Provider<ContainerDecoration> configProvider;

  public final Provider<ListPaddingProvider> schedulerProvider;

  public final Provider<ListLogger> loggerProvider;

  public ServiceProviderFactory(TopLevelListFactoryModule module,
      Provider<ListFactoryConfiguration> sourceProvider,
      Provider<ContainerDecoration> configProvider,
      Provider<ListPaddingProvider> schedulerProvider, Provider<ListLogger> loggerProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.configProvider = configProvider;
    this.schedulerProvider = schedulerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static ServiceProviderFactory create(TopLevelListFactoryModule module,
      Provider<ListFactoryConfiguration> sourceProvider,
      Provider<ContainerDecoration> configProvider,
      Provider<ListPaddingProvider> schedulerProvider, Provider<ListLogger> loggerProvider) {
    return new ServiceProviderFactory(module, sourceProvider, configProvider, schedulerProvider, loggerProvider);
  }

  /**
   * Can be used with resolved values, and the null check still applies on this path.
   */
  public static ListFactory provideInstance(TopLevelListFactoryModule module,
      ListFactoryConfiguration source, ContainerDecoration config, ListPaddingProvider scheduler,
      ListLogger logger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createTopLevelList(source, config, scheduler, logger));
  }

  @Override
  public ListFactory get() {
    return provideInstance(module, sourceProvider.get(), configProvider.get(), schedulerProvider.get(), loggerProvider.get());
  }
}
