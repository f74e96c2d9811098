/*
 * Creates a Client via NetworkModule from four inputs: the Application, a SettingsService, a
 * BookmarkRepository and a Courier. Each get() resolves all four providers in that order, then the
 * static provideClient makes the module call and the null check. Nothing is memoized here, so
 * every get() asks the module for a client again.
 */
package app.injection2;

import android.app.Application;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ki.Courier;

import md.Client;
import md.SettingsService;

import pg.BookmarkRepository;

public final class ClientFactory2 implements Factory<Client> {
  public final NetworkModule module;

  public final Provider<Application> applicationProvider;

  /**
   * This SettingsService comes from the md package, not the SettingsService type that
   * SettingsFactory2 yields, so that factory's output does not fit this provider.
   */
  public final Provider<SettingsService> settingsServiceProvider;

  public final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  public final Provider<Courier> courierProvider;

  public ClientFactory2(NetworkModule module, Provider<Application> applicationProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<Courier> courierProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.settingsServiceProvider = settingsServiceProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.courierProvider = courierProvider;
  }

  @Override
  public Client get() {
    // If any provider throws, the module is never called.
    return provideClient(
        module,
        applicationProvider.get(),
        settingsServiceProvider.get(),
        bookmarkRepositoryProvider.get(),
        courierProvider.get());
  }

  public static ClientFactory2 create(NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<Courier> courierProvider) {
    return new ClientFactory2(
        module,
        applicationProvider,
        settingsServiceProvider,
        bookmarkRepositoryProvider,
        courierProvider);
  }

  public static Client provideClient(NetworkModule instance, Application application,
      SettingsService settingsService, BookmarkRepository bookmarkRepository,
      Courier courier) {
    // A null client from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideClient(application, settingsService, bookmarkRepository, courier));
  }
}
