/*
 * Supplies an ExperimentsSource by passing a Single and an ExperimentsApi to
 * TagStateHelper.experimentRepository. Each get call resolves both providers anew, the Single
 * first and then the API, before delegating to the static method.
 */
package app.injection2;

import experimentation.ExperimentsSource;

import com.evtetec.experiments.api.ExperimentsApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import io.reactivex.Single;

public final class ExperimentRepositoryFactory implements dagger.internal.Factory<ExperimentsSource> {
  public final TagStateHelper module;

  /**
   * Raw Provider of Single with no type argument; whatever Single it yields is passed as is as the
   * module's first argument.
   */
  public final Provider<Single> singleProvider;

  public final Provider<ExperimentsApi> apiProvider;

  public ExperimentRepositoryFactory(TagStateHelper module, Provider<Single> singleProvider,
      Provider<ExperimentsApi> apiProvider) {
    this.module = module;
    this.singleProvider = singleProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ExperimentsSource get() {
    return provideExperimentRepository(module, singleProvider.get(), apiProvider.get());
  }

  public static ExperimentRepositoryFactory create(TagStateHelper module,
      Provider<Single> singleProvider, Provider<ExperimentsApi> apiProvider) {
    return new ExperimentRepositoryFactory(module, singleProvider, apiProvider);
  }

  public static ExperimentsSource provideExperimentRepository(
      TagStateHelper instance, Single percolateSource, ExperimentsApi api) {
    // A null result from the module fails here with a NullPointerException instead of reaching the
    // graph.
    return Preconditions.checkNotNullFromProvides(instance.experimentRepository(percolateSource, api));
  }
}
