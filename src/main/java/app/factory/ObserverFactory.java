/*
 * Yields a VideoFocusManager that PlayerModule builds from a PictureInPictureAutoPlay, a
 * VideoFocusManagerViewModel and an Observable. get() resolves the three stored providers on each
 * call and hands them, in that order, to the static provideObserver, where a null module result
 * throws a NullPointerException.
 */
package app.factory;

import io.reactivex.Observable;

import dagger.internal.Provider;

import app.feed.PictureInPictureAutoPlay;

import focus.VideoFocusManager;
import focus.VideoFocusManagerViewModel;

public final class ObserverFactory implements dagger.internal.Factory {
    /**
     * Provider of the raw-typed Observable, which is passed last to the module.
     */
    public final Provider<Observable> lifecycle;
    public final PlayerModule module;
    /**
     * Provider of the PictureInPictureAutoPlay, which is passed first.
     */
    public final Provider<PictureInPictureAutoPlay> observable;
    /**
     * Provider of the VideoFocusManagerViewModel, which is passed second.
     */
    public final Provider<VideoFocusManagerViewModel> store;

    public ObserverFactory(PlayerModule module2, Provider<PictureInPictureAutoPlay> provider, Provider<VideoFocusManagerViewModel> provider2, Provider<Observable> provider3) {
        this.module = module2;
        this.observable = provider;
        this.store = provider2;
        this.lifecycle = provider3;
    }

    public static ObserverFactory create(PlayerModule module2, Provider<PictureInPictureAutoPlay> provider, Provider<VideoFocusManagerViewModel> provider2, Provider<Observable> provider3) {
        ObserverFactory observerFactory = new ObserverFactory(module2, provider, provider2, provider3);
        return observerFactory;
    }

    public static VideoFocusManager provideObserver(PlayerModule module2, PictureInPictureAutoPlay repository, VideoFocusManagerViewModel videoStickyManageState, Observable lifecycleEventsObservable) {
        VideoFocusManager videoFocusManager = (VideoFocusManager) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideVideoFocusManager(repository, videoStickyManageState, lifecycleEventsObservable));
        return videoFocusManager;
    }

    @Override
    public VideoFocusManager get() {
        // Each provider is resolved on every call, left to right, so a side effect of one get()
        // happens before the next one is fetched.
        return provideObserver(this.module, (PictureInPictureAutoPlay) this.observable.get(), (VideoFocusManagerViewModel) this.store.get(), (Observable) this.lifecycle.get());
    }
}
