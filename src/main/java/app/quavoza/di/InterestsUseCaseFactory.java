/*
 * Produces an AppBarState through InterestsModule.provideAppBarState from a FeatureComponent, an
 * InterestsComponent, an InterestsViewModel and a ResourceProvider. The constructor and create()
 * only store the providers; the static provide() runs the module, throws NullPointerException if
 * it returns null, and then casts the result to AppBarState. The result matches the input type
 * that QuavoZaComponentFactory expects for its appBarStateProvider.
 */
package app.quavoza.di;

import dagger.internal.Provider;

import app.injection.FeatureComponent;

import ui.appbar.AppBarState;

import interests.InterestsComponent;
import interests.InterestsViewModel;

import resources.ResourceProvider;

public final class InterestsUseCaseFactory implements dagger.internal.Factory {
  public final InterestsModule module;

  public final Provider featureComponentProvider;

  /**
   * Expected to yield an InterestsComponent, the type that InterestsViewFactory.get() returns.
   */
  public final Provider componentProvider;

  /**
   * Expected to yield an InterestsViewModel, the type that InterestsPresenterFactory.get()
   * returns.
   */
  public final Provider viewModelProvider;

  public final Provider resourceProvider;

  public InterestsUseCaseFactory(InterestsModule module,
      Provider featureComponentProvider, Provider componentProvider,
      Provider viewModelProvider, Provider resourceProvider) {
    this.module = module;
    this.featureComponentProvider = featureComponentProvider;
    this.componentProvider = componentProvider;
    this.viewModelProvider = viewModelProvider;
    this.resourceProvider = resourceProvider;
  }

  public static InterestsUseCaseFactory create(InterestsModule module,
      Provider featureComponentProvider, Provider componentProvider,
      Provider viewModelProvider, Provider resourceProvider) {
    return new InterestsUseCaseFactory(module, featureComponentProvider, componentProvider, viewModelProvider, resourceProvider);
  }

  public static AppBarState provide(InterestsModule instance,
      FeatureComponent featureComponentProvider,
      InterestsComponent componentProvider, InterestsViewModel viewModelProvider,
      ResourceProvider resourceProvider) {
    // The null check comes before the cast, so a null result never reaches the cast.
    return (AppBarState) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppBarState(featureComponentProvider, componentProvider, viewModelProvider, resourceProvider));
  }

  @Override
  public AppBarState get() {
    // Each get() reads all four providers in this order. This view model and the one passed to
    // QuavoZaComponentFactory are the same object only if their providers return the same
    // instance.
    return provide(module, (FeatureComponent) featureComponentProvider.get(),
        (InterestsComponent) componentProvider.get(), (InterestsViewModel) viewModelProvider.get(),
        (ResourceProvider) resourceProvider.get());
  }
}
