/*
 * Builds the PictureInPictureAutoPlay from four inputs read once each per get(): an
 * ApplicationComponent, a PlayerComponent, a BehaviorSubject and AppSchedulers. The schedulers are
 * the type ConfigFactory and EmptyConfigFactory yield; with the empty one, the module receives
 * null, since nothing here checks that input. Nothing is kept, so every get() reaches the module
 * again.
 */
package app.injection3;

import dagger.internal.Provider;

import app.injection.ApplicationComponent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Yields app.feed.PictureInPictureAutoPlay through
 * PrinoTiaModule.provideServicePlaybackController. BehaviorSubject is a raw type, so its
 * element type is not checked here. A subject of the wrong element type fails only where its
 * values are consumed.
 */
public final class ViewModelFactory implements dagger.internal.Factory<app.feed.PictureInPictureAutoPlay> {
    public final PrinoTiaModule module;
    public final Provider<ApplicationComponent> sessionProvider;
    public final Provider<app.injection.PlayerComponent> configProvider;
    public final Provider<BehaviorSubject> subjectProvider;
    /**
     * Named clientProvider but holds the AppSchedulers, passed to the module last.
     */
    public final Provider<schedulers.AppSchedulers> clientProvider;

    public ViewModelFactory(PrinoTiaModule prinoTiaModule, Provider<ApplicationComponent> provider, Provider<app.injection.PlayerComponent> provider2, Provider<BehaviorSubject> provider3, Provider<schedulers.AppSchedulers> provider4) {
        this.module = prinoTiaModule;
        this.sessionProvider = provider;
        this.configProvider = provider2;
        this.subjectProvider = provider3;
        this.clientProvider = provider4;
    }

    @Override
    public app.feed.PictureInPictureAutoPlay get() {
        // Providers are asked left to right; a throw from one stops the rest and skips the module.
        return provideViewModel(this.module, this.sessionProvider.get(), this.configProvider.get(), this.subjectProvider.get(), this.clientProvider.get());
    }

    public static app.feed.PictureInPictureAutoPlay provideViewModel(PrinoTiaModule prinoTiaModule, ApplicationComponent servicePlaybackInitiator, app.injection.PlayerComponent playerPlaybackController, BehaviorSubject router, schedulers.AppSchedulers servicePlaybackController) {
        // Parameter names do not match types (router is the BehaviorSubject,
        // servicePlaybackController the AppSchedulers); values go by position. A null result
        // throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(prinoTiaModule.provideServicePlaybackController(servicePlaybackInitiator, playerPlaybackController, router, servicePlaybackController));
    }

    public static ViewModelFactory create(PrinoTiaModule prinoTiaModule, Provider<ApplicationComponent> provider, Provider<app.injection.PlayerComponent> provider2, Provider<BehaviorSubject> provider3, Provider<schedulers.AppSchedulers> provider4) {
        return new ViewModelFactory(prinoTiaModule, provider, provider2, provider3, provider4);
    }
}
