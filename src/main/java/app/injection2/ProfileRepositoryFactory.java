/*
 * Builds a ProfileRepository through ProfileModule.profileRepository from a UnisonClient. get
 * resolves the client on each call and passes it to the static provider method, which throws a
 * NullPointerException on a null result. ExperimentsFactory takes this ProfileRepository type as
 * an input.
 */
package app.injection2;

import app.api.ProfileRepository;
import app.unison.UnisonClient;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class ProfileRepositoryFactory implements dagger.internal.Factory<ProfileRepository> {
  public final ProfileModule module;

  /**
   * Kept as a provider, so the client is requested only when get runs.
   */
  public final Provider<UnisonClient> clientProvider;

  public ProfileRepositoryFactory(ProfileModule module,
      Provider<UnisonClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ProfileRepository get() {
    return provideProfileRepository(module, clientProvider.get());
  }

  public static ProfileRepositoryFactory create(ProfileModule module,
      Provider<UnisonClient> clientProvider) {
    return new ProfileRepositoryFactory(module, clientProvider);
  }

  public static ProfileRepository provideProfileRepository(ProfileModule instance,
      UnisonClient unisonClient) {
    return Preconditions.checkNotNullFromProvides(instance.profileRepository(unisonClient));
  }
}
