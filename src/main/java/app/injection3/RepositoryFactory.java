/*
 * Passes the Flow from the wrapped provider through ModelBindings.INSTANCE.bindFlow and returns
 * that call's result after a non-null check, resolving the provider again on each get.
 */
package app.injection3;

import dagger.internal.Provider;
import flow.Flow;

public final class RepositoryFactory implements dagger.internal.Factory<Flow> {
  public final Provider<Flow> provider;

  public RepositoryFactory(Provider<Flow> provider) {
    this.provider = provider;
  }

  public static RepositoryFactory create(Provider<Flow> provider) {
    return new RepositoryFactory(provider);
  }

  public static Flow provideInstance(Flow provider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ModelBindings.INSTANCE.bindFlow(provider));
  }

  @Override
  public Flow get() {
    return provideInstance(provider.get());
  }
}
