/*
 * Produces an InterestsViewModel through InterestsModule.provideInterestsViewModel from a
 * QuavoZaActivity, an InterestsDataSource, an InterestsController and a ConfigLoader. get()
 * resolves the four providers in that order on every call and delegates to the static provide(),
 * which throws NullPointerException on a null result. The class caches nothing, so each get() asks
 * the module again.
 */
package app.quavoza.di;

import com.evtetec.velmedex.quavoza.QuavoZaActivity;

import dagger.internal.Provider;

import repository.InterestsDataSource;
import repository.InterestsController;

import config.ConfigLoader;

import interests.InterestsViewModel;

public final class InterestsPresenterFactory implements dagger.internal.Factory {
  public final InterestsModule module;

  /**
   * Must yield a QuavoZaActivity and not just any activity, or the cast in get() throws
   * ClassCastException.
   */
  public final Provider activityProvider;

  public final Provider dataSourceProvider;

  public final Provider controllerProvider;

  public final Provider configLoaderProvider;

  public InterestsPresenterFactory(InterestsModule module,
      Provider activityProvider, Provider dataSourceProvider,
      Provider controllerProvider, Provider configLoaderProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.controllerProvider = controllerProvider;
    this.configLoaderProvider = configLoaderProvider;
  }

  public static InterestsPresenterFactory create(InterestsModule module,
      Provider activityProvider, Provider dataSourceProvider,
      Provider controllerProvider, Provider configLoaderProvider) {
    return new InterestsPresenterFactory(module, activityProvider, dataSourceProvider, controllerProvider, configLoaderProvider);
  }

  public static InterestsViewModel provide(InterestsModule instance,
      QuavoZaActivity activityProvider,
      InterestsDataSource dataSourceProvider,
      InterestsController controllerProvider,
      ConfigLoader configLoaderProvider) {
    // The cast to InterestsViewModel runs only after the null check passes.
    return (InterestsViewModel) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideInterestsViewModel(activityProvider, dataSourceProvider, controllerProvider, configLoaderProvider));
  }

  @Override
  public InterestsViewModel get() {
    return provide(module, (QuavoZaActivity) activityProvider.get(),
        (InterestsDataSource) dataSourceProvider.get(), (InterestsController) controllerProvider.get(),
        (ConfigLoader) configLoaderProvider.get());
  }
}
