/*
 * Produces a PlayerViewModelFactory through PlayerModule.providePlayerDependencies, which takes a
 * ViewModelStoreOwner, an ApplicationComponent, a ViewModelConfig and a
 * FeatureContextBuilder.Builder. get() resolves each of the four stored providers on every call
 * and passes them in that order to the static provideViewModel. A null result from the module
 * throws a NullPointerException.
 */
package app.factory;

import androidx.lifecycle.ViewModelStoreOwner;

import dagger.internal.Provider;

import app.injection.ApplicationComponent;

import viewmodel.PlayerViewModelFactory;

import feature.FeatureContextBuilder;

import config.ViewModelConfig;

public final class ViewModelFactory implements dagger.internal.Factory {
    /**
     * Provider of the FeatureContextBuilder.Builder, which is the last argument.
     */
    public final Provider<FeatureContextBuilder.Builder> callback;
    /**
     * Provider of the ViewModelConfig, which is the third argument.
     */
    public final Provider<ViewModelConfig> lifecycleOwner;
    public final PlayerModule module;
    /**
     * Provider of the ViewModelStoreOwner, which is the first argument.
     */
    public final Provider<ViewModelStoreOwner> owner;
    /**
     * Provider of the ApplicationComponent, which is the second argument.
     */
    public final Provider<ApplicationComponent> session;

    /**
     * Parameters are stored by position: provider to owner, provider2 to session, provider3 to
     * lifecycleOwner and provider4 to callback.
     */
    public ViewModelFactory(PlayerModule module2, Provider<ViewModelStoreOwner> provider, Provider<ApplicationComponent> provider2, Provider<ViewModelConfig> provider3, Provider<FeatureContextBuilder.Builder> provider4) {
        this.module = module2;
        this.owner = provider;
        this.session = provider2;
        this.lifecycleOwner = provider3;
        this.callback = provider4;
    }

    public static ViewModelFactory create(PlayerModule module2, Provider<ViewModelStoreOwner> provider, Provider<ApplicationComponent> provider2, Provider<ViewModelConfig> provider3, Provider<FeatureContextBuilder.Builder> provider4) {
        ViewModelFactory viewModelFactory = new ViewModelFactory(module2, provider, provider2, provider3, provider4);
        return viewModelFactory;
    }

    /**
     * Because this method is static, the module can be called with values already resolved and
     * without building a factory instance.
     */
    public static PlayerViewModelFactory provideViewModel(PlayerModule module2, ViewModelStoreOwner viewModelStoreOwner, ApplicationComponent appComponent, ViewModelConfig viewModel, FeatureContextBuilder.Builder featureViewModelBuilder) {
        PlayerViewModelFactory playerViewModelFactoryBuilder = (PlayerViewModelFactory) dagger.internal.Preconditions.checkNotNullFromProvides(module2.providePlayerDependencies(viewModelStoreOwner, appComponent, viewModel, featureViewModelBuilder));
        return playerViewModelFactoryBuilder;
    }

    @Override
    public PlayerViewModelFactory get() {
        return provideViewModel(this.module, (ViewModelStoreOwner) this.owner.get(), (ApplicationComponent) this.session.get(), (ViewModelConfig) this.lifecycleOwner.get(), (FeatureContextBuilder.Builder) this.callback.get());
    }
}
