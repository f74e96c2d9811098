/*
 * Builds the FeedRouter for a screen by passing ten provider-drawn values to
 * FragmentFeedModule.provideFragmentViewDependencies. get() asks each provider once, left to right
 * in parameter order, before the module runs. If any provider throws, the module is never called.
 * The result is the FeedRouter type that PrinoTiaViewModelFactory consumes. Its
 * PersonalizationMessaging and ListFactory inputs are the types produced by
 * PersonalizationMessagingFactory and ListFactoryFactory.
 */
package app.injection3;

import com.google.common.base.Optional;

import prinotia.FeedRouter;
import prinotia.ScreenFragment;

import app.injection.ApplicationComponent;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lists.ListFactory;

import messaging.PersonalizationMessaging;

import scopes.ActivityComponent;

import styles.Behaviors;
import styles.Margins;
import styles.Styles;

import theme.Theme;

public final class FeedRouterFactory implements Factory {
  public final FragmentFeedModule module;

  public final Provider<ScreenFragment> screenFragmentProvider;

  public final Provider<ApplicationComponent> applicationComponentProvider;

  /**
   * ActivityComponent is the type ActivityFactory produces. Here it reaches the module next to the
   * ApplicationComponent, so the router gets both levels of component.
   */
  public final Provider<ActivityComponent> activityComponentProvider;

  public final Provider<Styles> stylesProvider;

  public final Provider<Theme> themeProvider;

  public final Provider<Margins> marginsProvider;

  public final Provider<PersonalizationMessaging> messagingProvider;

  public final Provider<ListFactory> listFactoryProvider;

  /**
   * Raw Guava Optional, received by the proxy as deepLink. Nothing here checks whether it is
   * present or what type it holds.
   */
  public final Provider<Optional> optionalProvider;

  public final Provider<Behaviors> behaviorsProvider;

  /**
   * Each provider parameter has a distinct type, so passing them out of order fails to compile
   * rather than silently swapping values. get() forwards them in this same order.
   */
  public FeedRouterFactory(FragmentFeedModule module,
      Provider<ScreenFragment> screenFragmentProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ActivityComponent> activityComponentProvider,
      Provider<Styles> stylesProvider,
      Provider<Theme> themeProvider,
      Provider<Margins> marginsProvider,
      Provider<PersonalizationMessaging> messagingProvider,
      Provider<ListFactory> listFactoryProvider,
      Provider<Optional> optionalProvider,
      Provider<Behaviors> behaviorsProvider) {
    this.module = module;
    this.screenFragmentProvider = screenFragmentProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.activityComponentProvider = activityComponentProvider;
    this.stylesProvider = stylesProvider;
    this.themeProvider = themeProvider;
    this.marginsProvider = marginsProvider;
    this.messagingProvider = messagingProvider;
    this.listFactoryProvider = listFactoryProvider;
    this.optionalProvider = optionalProvider;
    this.behaviorsProvider = behaviorsProvider;
  }

  @Override
  public FeedRouter get() {
    // All ten providers are asked again on every call. Whether the router receives shared or new
    // objects depends entirely on the providers given to create.
    return proxyProvideFeedRouter(module, screenFragmentProvider.get(), applicationComponentProvider.get(), activityComponentProvider.get(), stylesProvider.get(), themeProvider.get(), marginsProvider.get(), messagingProvider.get(), listFactoryProvider.get(), optionalProvider.get(), behaviorsProvider.get());
  }

  public static FeedRouterFactory create(FragmentFeedModule module,
      Provider<ScreenFragment> screenFragmentProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ActivityComponent> activityComponentProvider,
      Provider<Styles> stylesProvider,
      Provider<Theme> themeProvider,
      Provider<Margins> marginsProvider,
      Provider<PersonalizationMessaging> messagingProvider,
      Provider<ListFactory> listFactoryProvider,
      Provider<Optional> optionalProvider,
      Provider<Behaviors> behaviorsProvider) {
    return new FeedRouterFactory(module, screenFragmentProvider, applicationComponentProvider, activityComponentProvider, stylesProvider, themeProvider,
        marginsProvider, messagingProvider, listFactoryProvider, optionalProvider, behaviorsProvider);
  }

  /**
   * Static so it can be used without building a factory when all ten values are at hand. A null
   * FeedRouter throws NullPointerException, and another type fails the cast with
   * ClassCastException.
   */
  public static FeedRouter proxyProvideFeedRouter(FragmentFeedModule instance, ScreenFragment screenFragment,
      ApplicationComponent applicationComponent, ActivityComponent activityComponent, Styles styles, Theme theme, Margins margins,
      PersonalizationMessaging messaging, ListFactory listFactory,
      Optional deepLink, Behaviors behaviors) {
    return (FeedRouter) Preconditions.checkNotNullFromProvides(instance.provideFragmentViewDependencies(screenFragment, applicationComponent, activityComponent, styles, theme, margins, messaging, listFactory, deepLink, behaviors));
  }
}
