/*
 * Builds a Session through PrivacyModule from a OneIdRepository and a StringHelper. get() resolves
 * the repository provider and then the helper provider on each call and hands both to the static
 * provideSession, which calls the module and null-checks the result.
 */
package app.injection2;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kp.StringHelper;

import rp.OneIdRepository;

import yp.Session;

public final class SessionFactory implements Factory<Session> {
  public final PrivacyModule module;

  /**
   * Takes the OneIdRepository type that EventFactory yields.
   */
  public final Provider<OneIdRepository> oneIdRepositoryProvider;

  public final Provider<StringHelper> stringHelperProvider;

  public SessionFactory(PrivacyModule module, Provider<OneIdRepository> oneIdRepositoryProvider,
      Provider<StringHelper> stringHelperProvider) {
    this.module = module;
    this.oneIdRepositoryProvider = oneIdRepositoryProvider;
    this.stringHelperProvider = stringHelperProvider;
  }

  @Override
  public Session get() {
    return provideSession(module, oneIdRepositoryProvider.get(), stringHelperProvider.get());
  }

  public static SessionFactory create(PrivacyModule module,
      Provider<OneIdRepository> oneIdRepositoryProvider, Provider<StringHelper> stringHelperProvider) {
    return new SessionFactory(module, oneIdRepositoryProvider, stringHelperProvider);
  }

  public static Session provideSession(PrivacyModule instance, OneIdRepository oneIdRepository,
      StringHelper stringHelper) {
    // Null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSession(oneIdRepository, stringHelper));
  }
}
