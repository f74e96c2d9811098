/*
 * On each call, get resolves all eleven providers left to right, passes them in the same positions
 * to createViewDependencies, and checks that the Feed is non-null. The first nine inputs have the
 * same types and order as those of FeedFactory. Only the module and the providers are stored, so
 * no Feed is cached and every get calls the module again.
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
import flow.Flow;
import ui.modifiers.Scheduler;
import components.ComponentActionHandler;
import feeds.FeedConfiguration;

/**
 * Produces a Feed like FeedFactory, but through PrinoTiaModule2.createViewDependencies. It
 * uses a Flow in place of a Listener and adds a FeedConfiguration.Overrides.
 */
public final class PlayerFactory implements dagger.internal.Factory<Feed> {
  public final PrinoTiaModule2 module;

  public final Provider<ScreenFragment> sessionProvider;

  public final Provider<ApplicationComponent> tokenProvider;

  public final Provider<Dispatcher> dispatcherProvider;

  public final Provider<Client> clientProvider;

  public final Provider<ListFactory> storeProvider;

  public final Provider<Scheduler> schedulerProvider;

  public final Provider<ComponentActionHandler> cacheProvider;

  /**
   * Supplies the Logger, which is passed eighth; OptionalHelperFactory and StoreFactory both
   * produce Logger values.
   */
  public final Provider<Logger> loggerProvider;

  public final Provider<Settings> settingsProvider;

  /**
   * Supplies the Flow, which is the tenth argument to createViewDependencies; RepositoryFactory is
   * one source of a Flow.
   */
  public final Provider<Flow> listenerProvider;

  /**
   * Supplies the FeedConfiguration.Overrides, which is passed last.
   */
  public final Provider<FeedConfiguration.Overrides> clockProvider;

  /**
   * Keeps the providers without calling any of them, so no dependency is built until get runs.
   */
  public PlayerFactory(PrinoTiaModule2 module, Provider<ScreenFragment> sessionProvider,
      Provider<ApplicationComponent> tokenProvider,
      Provider<Dispatcher> dispatcherProvider, Provider<Client> clientProvider,
      Provider<ListFactory> storeProvider,
      Provider<Scheduler> schedulerProvider, Provider<ComponentActionHandler> cacheProvider,
      Provider<Logger> loggerProvider,
      Provider<Settings> settingsProvider, Provider<Flow> listenerProvider,
      Provider<FeedConfiguration.Overrides> clockProvider) {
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
    this.clockProvider = clockProvider;
  }

  public static PlayerFactory create(PrinoTiaModule2 module,
      Provider<ScreenFragment> sessionProvider, Provider<ApplicationComponent> tokenProvider,
      Provider<Dispatcher> dispatcherProvider, Provider<Client> clientProvider,
      Provider<ListFactory> storeProvider, Provider<Scheduler> schedulerProvider,
      Provider<ComponentActionHandler> cacheProvider, Provider<Logger> loggerProvider,
      Provider<Settings> settingsProvider, Provider<Flow> listenerProvider,
      Provider<FeedConfiguration.Overrides> clockProvider) {
    return new PlayerFactory(module, sessionProvider, tokenProvider, dispatcherProvider, clientProvider, storeProvider, schedulerProvider, cacheProvider, loggerProvider, settingsProvider, listenerProvider, clockProvider);
  }

  /**
   * Lets a caller with resolved values build a Feed directly; the null check applies here as well,
   * so a null from createViewDependencies throws a NullPointerException.
   */
  public static Feed provideInstance(PrinoTiaModule2 module,
      ScreenFragment session, ApplicationComponent token, Dispatcher dispatcher,
      Client client, ListFactory store, Scheduler scheduler,
      ComponentActionHandler cache, Logger logger, Settings settings,
      Flow listener, FeedConfiguration.Overrides clock) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createViewDependencies(session, token, dispatcher, client, store, scheduler, cache, logger, settings, listener, clock));
  }

  @Override
  public Feed get() {
    // If any provider throws, the later providers are skipped and the module is not called,
    // because Java evaluates these arguments left to right.
    return provideInstance(module, sessionProvider.get(), tokenProvider.get(), dispatcherProvider.get(), clientProvider.get(), storeProvider.get(), schedulerProvider.get(), cacheProvider.get(), loggerProvider.get(), settingsProvider.get(), listenerProvider.get(), clockProvider.get());
  }
}
