/*
 * Assembles the interests screen by collecting values from its providers and handing them to
 * InterestsModule.provideQuavoZaScreen. Several inputs match outputs of sibling factories: the
 * InterestsComponent, InterestsViewModel, AppBarConfig and AppBarState types are what
 * InterestsViewFactory, InterestsPresenterFactory, ConfigProviderFactory and
 * InterestsUseCaseFactory return, and the InterestsService and Courier types match
 * InterestsRepositoryFactory and InterestsConfigFactory. The constructor only stores providers, so
 * nothing is resolved until get(). No screen is cached, so each get() asks every provider and the
 * module again.
 */
package app.quavoza.di;

import android.app.Application;

import com.evtetec.velmedex.quavoza.QuavoZaActivity;

import dagger.internal.Provider;

import app.injection.ApplicationComponent;
import app.injection.PlayerComponent;
import app.injection.TelemetrySubComponent;

import ui.appbar.AppBarConfig;
import ui.appbar.AppBarState;

import unification.UnificationGroup;

import analytics.AnalyticsTracker;

import interests.InterestsComponent;
import interests.InterestsViewModel;
import interests.ManageInterestsScreen;

import services.InterestsService;

import settings.AudioSettings;

import courier.Courier;

import flags.FeatureFlags;

/**
 * Supplies the ManageInterestsScreen by passing fifteen resolved dependencies to the module's
 * provideQuavoZaScreen, in the same order as the fields.
 */
public final class QuavoZaComponentFactory implements dagger.internal.Factory {
  /**
   * Shared by every get(); the module's provideQuavoZaScreen does the actual construction.
   */
  public final InterestsModule module;

  public final Provider applicationProvider;

  /**
   * Must yield a QuavoZaActivity specifically, because a plain AppCompatActivity fails the cast in
   * get().
   */
  public final Provider activityProvider;

  public final Provider applicationComponentProvider;

  public final Provider telemetryProvider;

  public final Provider unificationGroupProvider;

  public final Provider playerComponentProvider;

  public final Provider analyticsProvider;

  public final Provider audioSettingsProvider;

  public final Provider serviceProvider;

  public final Provider courierProvider;

  public final Provider featureFlagsProvider;

  public final Provider componentProvider;

  public final Provider appBarConfigProvider;

  /**
   * Queried separately from appBarStateProvider, so this class does not by itself tie this view
   * model to the one used to build the AppBarState.
   */
  public final Provider viewModelProvider;

  /**
   * Expected to yield an AppBarState; get() reads it last, after viewModelProvider.
   */
  public final Provider appBarStateProvider;

  /**
   * Stores each provider without resolving or null-checking it; a null provider fails only when
   * get() calls it.
   */
  public QuavoZaComponentFactory(InterestsModule module,
      Provider applicationProvider, Provider activityProvider,
      Provider applicationComponentProvider, Provider telemetryProvider,
      Provider unificationGroupProvider, Provider playerComponentProvider,
      Provider analyticsProvider, Provider audioSettingsProvider,
      Provider serviceProvider, Provider courierProvider,
      Provider featureFlagsProvider, Provider componentProvider,
      Provider appBarConfigProvider, Provider viewModelProvider,
      Provider appBarStateProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
    this.applicationComponentProvider = applicationComponentProvider;
    this.telemetryProvider = telemetryProvider;
    this.unificationGroupProvider = unificationGroupProvider;
    this.playerComponentProvider = playerComponentProvider;
    this.analyticsProvider = analyticsProvider;
    this.audioSettingsProvider = audioSettingsProvider;
    this.serviceProvider = serviceProvider;
    this.courierProvider = courierProvider;
    this.featureFlagsProvider = featureFlagsProvider;
    this.componentProvider = componentProvider;
    this.appBarConfigProvider = appBarConfigProvider;
    this.viewModelProvider = viewModelProvider;
    this.appBarStateProvider = appBarStateProvider;
  }

  /**
   * Returns a new factory on each call and forwards the sixteen arguments in constructor order.
   */
  public static QuavoZaComponentFactory create(InterestsModule module,
      Provider applicationProvider, Provider activityProvider,
      Provider applicationComponentProvider, Provider telemetryProvider,
      Provider unificationGroupProvider, Provider playerComponentProvider,
      Provider analyticsProvider, Provider audioSettingsProvider,
      Provider serviceProvider, Provider courierProvider,
      Provider featureFlagsProvider, Provider componentProvider,
      Provider appBarConfigProvider, Provider viewModelProvider,
      Provider appBarStateProvider) {
    return new QuavoZaComponentFactory(module, applicationProvider, activityProvider, applicationComponentProvider, telemetryProvider, unificationGroupProvider, playerComponentProvider, analyticsProvider, audioSettingsProvider, serviceProvider, courierProvider, featureFlagsProvider, componentProvider, appBarConfigProvider, viewModelProvider, appBarStateProvider);
  }

  /**
   * This static form takes values that are already resolved. The module's result passes through
   * Preconditions.checkNotNullFromProvides before the cast to ManageInterestsScreen.
   */
  public static ManageInterestsScreen provide(InterestsModule instance,
      Application applicationProvider,
      QuavoZaActivity activityProvider,
      ApplicationComponent applicationComponentProvider,
      TelemetrySubComponent telemetryProvider,
      UnificationGroup unificationGroupProvider,
      PlayerComponent playerComponentProvider,
      AnalyticsTracker analyticsProvider, AudioSettings audioSettingsProvider,
      InterestsService serviceProvider, Courier courierProvider,
      FeatureFlags featureFlagsProvider, InterestsComponent componentProvider,
      AppBarConfig appBarConfigProvider, InterestsViewModel viewModelProvider,
      AppBarState appBarStateProvider) {
    // Forwards every value unchanged, and no argument is checked for null before the module runs.
    return (ManageInterestsScreen) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideQuavoZaScreen(applicationProvider, activityProvider, applicationComponentProvider, telemetryProvider, unificationGroupProvider, playerComponentProvider, analyticsProvider, audioSettingsProvider, serviceProvider, courierProvider, featureFlagsProvider, componentProvider, appBarConfigProvider, viewModelProvider, appBarStateProvider));
  }

  /**
   * With nothing cached, two get() calls yield two distinct screens whenever the module builds a
   * new one each time.
   */
  @Override
  public ManageInterestsScreen get() {
    // Providers are queried left to right, applicationProvider first and appBarStateProvider last;
    // a ClassCastException at any cast leaves the earlier providers already called and the module
    // not yet invoked.
    return provide(module, (Application) applicationProvider.get(), (QuavoZaActivity) activityProvider.get(),
        (ApplicationComponent) applicationComponentProvider.get(), (TelemetrySubComponent) telemetryProvider.get(),
        (UnificationGroup) unificationGroupProvider.get(), (PlayerComponent) playerComponentProvider.get(),
        (AnalyticsTracker) analyticsProvider.get(), (AudioSettings) audioSettingsProvider.get(),
        (InterestsService) serviceProvider.get(), (Courier) courierProvider.get(),
        (FeatureFlags) featureFlagsProvider.get(), (InterestsComponent) componentProvider.get(),
        (AppBarConfig) appBarConfigProvider.get(), (InterestsViewModel) viewModelProvider.get(),
        (AppBarState) appBarStateProvider.get());
  }
}
