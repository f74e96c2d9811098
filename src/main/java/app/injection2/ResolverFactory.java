/*
 * Provides a Resolver from CoreModule.resolver using an OperationClient, a LocalResourceLoader and
 * an OperationResolver. get resolves the providers in that order and hands them to the static
 * method, which throws a NullPointerException if the module returns null.
 */
package app.injection2;

import app.oneid.OperationResolver;
import app.operation.OperationClient;
import app.resolver.Resolver;
import app.resource.LocalResourceLoader;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class ResolverFactory implements dagger.internal.Factory<Resolver> {
  public final CoreModule module;

  /**
   * Named sourceProvider; it yields the OperationClient passed first.
   */
  public final Provider<OperationClient> sourceProvider;

  /**
   * Yields the LocalResourceLoader passed second.
   */
  public final Provider<LocalResourceLoader> loaderProvider;

  /**
   * Named policyProvider, and the static method names the value metrics, but its type is
   * OperationResolver and it is passed third.
   */
  public final Provider<OperationResolver> policyProvider;

  public ResolverFactory(CoreModule module, Provider<OperationClient> sourceProvider,
      Provider<LocalResourceLoader> loaderProvider, Provider<OperationResolver> policyProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.loaderProvider = loaderProvider;
    this.policyProvider = policyProvider;
  }

  @Override
  public Resolver get() {
    return provideResolver(module, sourceProvider.get(), loaderProvider.get(), policyProvider.get());
  }

  public static ResolverFactory create(CoreModule module, Provider<OperationClient> sourceProvider,
      Provider<LocalResourceLoader> loaderProvider, Provider<OperationResolver> policyProvider) {
    return new ResolverFactory(module, sourceProvider, loaderProvider, policyProvider);
  }

  public static Resolver provideResolver(CoreModule instance, OperationClient client,
      LocalResourceLoader resourceLoader, OperationResolver metrics) {
    return Preconditions.checkNotNullFromProvides(instance.resolver(client, resourceLoader, metrics));
  }
}
