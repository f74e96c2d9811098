/*
 * Creates the PrinoTiaViewModel for a screen by gathering app, activity and screen objects,
 * several components, feature and tracking services, configuration, the feed router and a list
 * into one FragmentFeedModule call. Providers are stored at construction, and nothing is fetched
 * until get(). Each get() asks every provider once in parameter order and passes the values
 * through the static proxy. Several inputs come from the other factories here, and within them
 * nothing consumes this view model.
 */
package app.injection3;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import prinotia.ComponentConfigurationDependencies;
import prinotia.PrinoTiaViewModel;
import prinotia.FeedRouter;
import prinotia.ScreenFragment;

import app.injection.ApplicationComponent;
import components.NavigationComponent;
import components.ScreenComponent;
import app.injection.TelemetrySubComponent;

import courier.Courier;

import dagger.internal.Provider;

import diagnostics.Diagnostics;

import feed.FeedConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import navigation.ActionBinder;
import navigation.NavigationConfig;

import personalization.Personalization;

import subscription.SubscriptionStatus;

import toggles.Toggles;

import tracking.Tracker;

import widgets.Widget;

/**
 * Assembles PrinoTiaViewModel from twenty dependencies via
 * FragmentFeedModule.providePrinoTiaViewModel. Its FeedRouter,
 * ComponentConfigurationDependencies and List inputs have the types produced by FeedRouterFactory,
 * ComponentConfigurationDependenciesFactory and ActionListFactory.
 */
public final class PrinoTiaViewModelFactory implements Factory {
  /**
   * The receiver of providePrinoTiaViewModel. It is final, so one factory always calls the same
   * module.
   */
  public final FragmentFeedModule module;

  /**
   * Both the Application and, next, the AppCompatActivity reach the module, so it gets app-wide
   * and activity-level context side by side.
   */
  public final Provider<Application> applicationProvider;

  public final Provider<AppCompatActivity> activityProvider;

  public final Provider<ScreenFragment> screenFragmentProvider;

  /**
   * Supplies the TelemetrySubComponent that the proxy receives as telemetry.
   */
  public final Provider<TelemetrySubComponent> telemetryProvider;

  /**
   * The same ApplicationComponent type is also consumed by FeedRouterFactory and
   * ComponentConfigurationDependenciesFactory. This factory takes it directly as well.
   */
  public final Provider<ApplicationComponent> applicationComponentProvider;

  public final Provider<NavigationComponent> navigationComponentProvider;

  /**
   * Personalization is the type PersonalizationFactory produces.
   */
  public final Provider<Personalization> personalizationProvider;

  public final Provider<Toggles> togglesProvider;

  public final Provider<Tracker> trackerProvider;

  public final Provider<SubscriptionStatus> subscriptionStatusProvider;

  public final Provider<ScreenComponent> screenComponentProvider;

  public final Provider<Diagnostics> diagnosticsProvider;

  /**
   * Two factories here produce FeedConfiguration: FeedConfigurationFactory and
   * BannerConfigurationFactory. Whichever provider the caller passes to create is the one that
   * reaches the module.
   */
  public final Provider<FeedConfiguration> feedConfigurationProvider;

  public final Provider<NavigationConfig> navigationConfigProvider;

  /**
   * The Widget.Builder goes to the module as a builder, not as a built widget.
   */
  public final Provider<Widget.Builder> widgetBuilderProvider;

  /**
   * ComponentConfigurationDependencies is the type ComponentConfigurationDependenciesFactory
   * produces from the application component and the screen fragment.
   */
  public final Provider<ComponentConfigurationDependencies> dependenciesProvider;

  public final Provider<ActionBinder> actionBinderProvider;

  public final Provider<Courier> courierProvider;

  /**
   * FeedRouter is the type FeedRouterFactory builds from its own ten inputs. Asking this provider
   * can therefore trigger that whole chain.
   */
  public final Provider<FeedRouter> feedRouterProvider;

  /**
   * Raw List, matching the raw type ActionListFactory returns. Element types are not checked
   * anywhere in this class.
   */
  public final Provider<List> listProvider;

  /**
   * get() and the proxy reuse this parameter order. Every provider parameter has a distinct type
   * argument, so passing two out of order fails to compile instead of swapping values.
   */
  public PrinoTiaViewModelFactory(FragmentFeedModule module,
      Provider<Application> applicationProvider,
      Provider<AppCompatActivity> activityProvider,
      Provider<ScreenFragment> screenFragmentProvider,
      Provider<TelemetrySubComponent> telemetryProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<NavigationComponent> navigationComponentProvider,
      Provider<Personalization> personalizationProvider,
      Provider<Toggles> togglesProvider,
      Provider<Tracker> trackerProvider,
      Provider<SubscriptionStatus> subscriptionStatusProvider,
      Provider<ScreenComponent> screenComponentProvider,
      Provider<Diagnostics> diagnosticsProvider,
      Provider<FeedConfiguration> feedConfigurationProvider,
      Provider<NavigationConfig> navigationConfigProvider,
      Provider<Widget.Builder> widgetBuilderProvider,
      Provider<ComponentConfigurationDependencies> dependenciesProvider,
      Provider<ActionBinder> actionBinderProvider,
      Provider<Courier> courierProvider,
      Provider<FeedRouter> feedRouterProvider,
      Provider<List> listProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
    this.screenFragmentProvider = screenFragmentProvider;
    this.telemetryProvider = telemetryProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.navigationComponentProvider = navigationComponentProvider;
    this.personalizationProvider = personalizationProvider;
    this.togglesProvider = togglesProvider;
    this.trackerProvider = trackerProvider;
    this.subscriptionStatusProvider = subscriptionStatusProvider;
    this.screenComponentProvider = screenComponentProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.feedConfigurationProvider = feedConfigurationProvider;
    this.navigationConfigProvider = navigationConfigProvider;
    this.widgetBuilderProvider = widgetBuilderProvider;
    this.dependenciesProvider = dependenciesProvider;
    this.actionBinderProvider = actionBinderProvider;
    this.courierProvider = courierProvider;
    this.feedRouterProvider = feedRouterProvider;
    this.listProvider = listProvider;
  }

  @Override
  public PrinoTiaViewModel get() {
    // All twenty providers are asked on each call, left to right, before the module runs. If one
    // throws, the later providers are not asked and the module is not called. Costly inputs such
    // as the FeedRouter are rebuilt on every call whenever their providers create new objects.
    return proxyProvidePrinoTiaViewModel(module, applicationProvider.get(), activityProvider.get(), screenFragmentProvider.get(), telemetryProvider.get(), applicationComponentProvider.get(), navigationComponentProvider.get(), personalizationProvider.get(), togglesProvider.get(), trackerProvider.get(), subscriptionStatusProvider.get(), screenComponentProvider.get(), diagnosticsProvider.get(), feedConfigurationProvider.get(), navigationConfigProvider.get(), widgetBuilderProvider.get(), dependenciesProvider.get(), actionBinderProvider.get(), courierProvider.get(), feedRouterProvider.get(), listProvider.get());
  }

  /**
   * Only forwards to the constructor with the same parameters in the same order.
   */
  public static PrinoTiaViewModelFactory create(FragmentFeedModule module,
      Provider<Application> applicationProvider,
      Provider<AppCompatActivity> activityProvider,
      Provider<ScreenFragment> screenFragmentProvider,
      Provider<TelemetrySubComponent> telemetryProvider,
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<NavigationComponent> navigationComponentProvider,
      Provider<Personalization> personalizationProvider,
      Provider<Toggles> togglesProvider,
      Provider<Tracker> trackerProvider,
      Provider<SubscriptionStatus> subscriptionStatusProvider,
      Provider<ScreenComponent> screenComponentProvider,
      Provider<Diagnostics> diagnosticsProvider,
      Provider<FeedConfiguration> feedConfigurationProvider,
      Provider<NavigationConfig> navigationConfigProvider,
      Provider<Widget.Builder> widgetBuilderProvider,
      Provider<ComponentConfigurationDependencies> dependenciesProvider,
      Provider<ActionBinder> actionBinderProvider,
      Provider<Courier> courierProvider,
      Provider<FeedRouter> feedRouterProvider,
      Provider<List> listProvider) {
    return new PrinoTiaViewModelFactory(module, applicationProvider, activityProvider, screenFragmentProvider, telemetryProvider, applicationComponentProvider, navigationComponentProvider, personalizationProvider, togglesProvider, trackerProvider, subscriptionStatusProvider, screenComponentProvider, diagnosticsProvider, feedConfigurationProvider, navigationConfigProvider, widgetBuilderProvider, dependenciesProvider, actionBinderProvider, courierProvider, feedRouterProvider, listProvider);
  }

  /**
   * Usable without a factory when all twenty values are already at hand. A null view model from
   * the module throws NullPointerException instead of being returned to the injection site.
   */
  public static PrinoTiaViewModel proxyProvidePrinoTiaViewModel(FragmentFeedModule instance,
      Application application,
      AppCompatActivity activity,
      ScreenFragment screenFragment,
      TelemetrySubComponent telemetry,
      ApplicationComponent applicationComponent,
      NavigationComponent navigationComponent,
      Personalization personalization,
      Toggles toggles,
      Tracker tracker,
      SubscriptionStatus subscriptionStatus,
      ScreenComponent screenComponent,
      Diagnostics diagnostics,
      FeedConfiguration feedConfiguration,
      NavigationConfig navigationConfig,
      Widget.Builder widgetBuilder,
      ComponentConfigurationDependencies dependencies,
      ActionBinder actionBinder,
      Courier courier,
      FeedRouter feedRouter,
      List list) {
    // The module result is cast to PrinoTiaViewModel, and another type fails here with
    // ClassCastException.
    return Preconditions.checkNotNullFromProvides(instance.providePrinoTiaViewModel(application, activity, screenFragment, telemetry, applicationComponent, navigationComponent, personalization, toggles, tracker, subscriptionStatus, screenComponent, diagnostics, feedConfiguration, navigationConfig, widgetBuilder, dependencies, actionBinder, courier, feedRouter, list));
  }
}
