/*
 * Supplies a ProgramRepository from ContentModule.programRepository, given a ContentGraph, the
 * type ContentGraphFactory produces. get resolves the graph each time and forwards it to the
 * static method, which throws a NullPointerException on null.
 */
package app.injection2;

import app.follow.ContentGraph;
import app.follow.ProgramRepository;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class ProgramRepositoryFactory implements dagger.internal.Factory<ProgramRepository> {
  public final ContentModule module;

  /**
   * Yields the ContentGraph passed to the module; its generic name does not show the type.
   */
  public final Provider<ContentGraph> provider;

  public ProgramRepositoryFactory(ContentModule module, Provider<ContentGraph> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ProgramRepository get() {
    return provideProgramRepository(module, provider.get());
  }

  public static ProgramRepositoryFactory create(ContentModule module,
      Provider<ContentGraph> provider) {
    return new ProgramRepositoryFactory(module, provider);
  }

  public static ProgramRepository provideProgramRepository(ContentModule instance,
      ContentGraph contentGraph) {
    return Preconditions.checkNotNullFromProvides(instance.programRepository(contentGraph));
  }
}
