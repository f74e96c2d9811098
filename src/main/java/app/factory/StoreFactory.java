/*
 * Supplies a PictureInPictureAutoPlay built by PlayerModule.provideAutoPlayRepository from an
 * ApplicationComponent, a PlayerComponent, a BehaviorSubject and a VisibilityScrollListener. The
 * four inputs are held as providers and resolved on every get(). They are then passed in that
 * order to the static provideStore, which throws a NullPointerException on a null result.
 */
package app.factory;

import io.reactivex.subjects.BehaviorSubject;

import dagger.internal.Provider;

import app.feed.PictureInPictureAutoPlay;
import app.injection.ApplicationComponent;
import app.injection.PlayerComponent;

import visibility.VisibilityScrollListener;

public final class StoreFactory implements dagger.internal.Factory {
    /**
     * Provider of the VisibilityScrollListener, which is passed last.
     */
    public final Provider<VisibilityScrollListener> context;
    public final PlayerModule module;
    /**
     * Provider of the ApplicationComponent, which is passed first.
     */
    public final Provider<ApplicationComponent> session;
    /**
     * Provider of the BehaviorSubject, which is passed third. get() casts its value to the raw
     * type.
     */
    public final Provider<BehaviorSubject<Object>> subject;
    /**
     * Provider of the PlayerComponent, which is passed second.
     */
    public final Provider<PlayerComponent> playerComponent;

    /**
     * The constructor order differs from the field order. provider is stored in session, provider2
     * in playerComponent, provider3 in subject and provider4 in context.
     */
    public StoreFactory(PlayerModule module2, Provider<ApplicationComponent> provider, Provider<PlayerComponent> provider2, Provider<BehaviorSubject<Object>> provider3, Provider<VisibilityScrollListener> provider4) {
        this.module = module2;
        this.session = provider;
        this.playerComponent = provider2;
        this.subject = provider3;
        this.context = provider4;
    }

    public static StoreFactory create(PlayerModule module2, Provider<ApplicationComponent> provider, Provider<PlayerComponent> provider2, Provider<BehaviorSubject<Object>> provider3, Provider<VisibilityScrollListener> provider4) {
        StoreFactory storeFactory = new StoreFactory(module2, provider, provider2, provider3, provider4);
        return storeFactory;
    }

    public static PictureInPictureAutoPlay provideStore(PlayerModule module2, ApplicationComponent mainComponent, PlayerComponent playerComponent, BehaviorSubject<Object> behaviorSubject, VisibilityScrollListener loggingTraceManager) {
        // No cast is needed here, because the null check returns the module's result with its own
        // declared type.
        PictureInPictureAutoPlay pictureInPictureAutoPlayRepository = dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideAutoPlayRepository(mainComponent, playerComponent, behaviorSubject, loggingTraceManager));
        return pictureInPictureAutoPlayRepository;
    }

    @Override
    public PictureInPictureAutoPlay get() {
        return provideStore(this.module, (ApplicationComponent) this.session.get(), (PlayerComponent) this.playerComponent.get(), (BehaviorSubject) this.subject.get(), (VisibilityScrollListener) this.context.get());
    }
}
