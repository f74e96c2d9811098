/*
 * On each call, get resolves the ten providers in field order and passes the values straight to
 * provideInstance, which returns the module's Feed after a non-null check. The factory keeps only
 * the module and the providers, so nothing is cached and every get runs provideFeed again. The
 * parameters of provideInstance mirror provideFeed one to one, and get keeps that same order.
 */
package app.injection3;

import cards.compose.lists.ListFactory;
import dagger.internal.Provider;
import dispatch.Dispatcher;
import screen.Feed;
import screen.ScreenFragment;
import app.injection.ApplicationComponent;
import settings.Client;
import settings.Settings;
import logging.Logger;
import ui.modifiers.Scheduler;
import components.ComponentActionHandler;
import components.Listener;

/**
 * Builds a Feed from ten provided dependencies through FeatureModule.provideFeed. PlayerFactory
 * builds the same type through PrinoTiaModule2, with a Flow and overrides in place of a
 * Listener.
 */
public final class FeedFactory implements dagger.internal.Factory<Feed> {
  public final FeatureModule module;

  /**
   * Supplies the ScreenFragment, which is the first argument to provideFeed.
   */
  public final Provider<ScreenFragment> sessionProvider;

  public final Provider<ApplicationComponent> tokenProvider;

  public final Provider<Dispatcher> dispatcherProvider;

  public final Provider<Client> clientProvider;

  public final Provider<ListFactory> storeProvider;

  public final Provider<Scheduler> schedulerProvider;

  /**
   * Supplies the ComponentActionHandler, which is passed seventh.
   */
  public final Provider<ComponentActionHandler> cacheProvider;

  public final Provider<Logger> loggerProvider;

  public final Provider<Settings> settingsProvider;

  public final Provider<Listener> listenerProvider;

  /**
   * Stores the providers without calling any of them, so no dependency is built until get runs.
   */
  public FeedFactory(FeatureModule module, Provider<ScreenFragment> sessionProvider,
      Provider<ApplicationComponent> tokenProvider,
      Provider<Dispatcher> dispatcherProvider, Provider<Client> clientProvider,
      Provider<ListFactory> storeProvider,
      Provider<Scheduler> schedulerProvider, Provider<ComponentActionHandler> cacheProvider,
      Provider<Logger> loggerProvider,
      Provider<Settings> settingsProvider, Provider<Listener> listenerProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.tokenProvider = tokenProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.schedulerProvider = schedulerProvider;
    this.cacheProvider = cacheProvider;
    this.loggerProvider = loggerProvider;
    this.settingsProvider = settingsProvider;
    this.listenerProvider = listenerProvider;
  }

  public static FeedFactory create(FeatureModule module,
      Provider<ScreenFragment> sessionProvider, Provider<ApplicationComponent> tokenProvider,
      Provider<Dispatcher> dispatcherProvider, Provider<Client> clientProvider,
      Provider<ListFactory> storeProvider, Provider<Scheduler> schedulerProvider,
      Provider<ComponentActionHandler> cacheProvider, Provider<Logger> loggerProvider,
      Provider<Settings> settingsProvider, Provider<Listener> listenerProvider) {
    return new FeedFactory(module, sessionProvider, tokenProvider, dispatcherProvider, clientProvider, storeProvider, schedulerProvider, cacheProvider, loggerProvider, settingsProvider, listenerProvider);
  }

  /**
   * Lets a caller that already holds the ten values build a Feed directly; the null check stays in
   * force on this path too.
   */
  public static Feed provideInstance(FeatureModule module,
      ScreenFragment session, ApplicationComponent token, Dispatcher dispatcher,
      Client client, ListFactory store, Scheduler scheduler,
      ComponentActionHandler cache, Logger logger, Settings settings,
      Listener listener) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideFeed(session, token, dispatcher, client, store, scheduler, cache, logger, settings, listener));
  }

  @Override
  public Feed get() {
    // Arguments are evaluated left to right, so if a provider throws, the later providers are not
    // asked and provideFeed never runs.
    return provideInstance(module, sessionProvider.get(), tokenProvider.get(), dispatcherProvider.get(), clientProvider.get(), storeProvider.get(), schedulerProvider.get(), cacheProvider.get(), loggerProvider.get(), settingsProvider.get(), listenerProvider.get());
  }
}
