/*
 * Yields a raw Observable from ActivityComponent.providePlaybackStream, given a StreamConfig and a
 * ScreenData fetched on each get(). It matches EventStreamFactory except for the module type, and
 * its result is the type ActivityPresenterFactory takes as streamProvider alongside an
 * ActivityComponent of the same type.
 */
package app.injection3;

import dagger.internal.Provider;

import io.reactivex.Observable;

public final class PlaybackStreamFactory implements dagger.internal.Factory<Observable> {
    public final ActivityComponent module;
    public final Provider<stream.StreamConfig> configProvider;
    public final Provider<screen.ScreenData> typeProvider;

    public PlaybackStreamFactory(ActivityComponent activityComponent, Provider<stream.StreamConfig> provider, Provider<screen.ScreenData> provider2) {
        this.module = activityComponent;
        this.configProvider = provider;
        this.typeProvider = provider2;
    }

    @Override
    public Observable get() {
        return provideStream(this.module, this.configProvider.get(), this.typeProvider.get());
    }

    public static Observable provideStream(ActivityComponent activityComponent, stream.StreamConfig config, screen.ScreenData track) {
        // checkNotNullFromProvides throws NullPointerException on a null stream, so callers only
        // ever receive a non-null Observable.
        return (Observable) dagger.internal.Preconditions.checkNotNullFromProvides(activityComponent.providePlaybackStream(config, track));
    }

    public static PlaybackStreamFactory create(ActivityComponent activityComponent, Provider<stream.StreamConfig> provider, Provider<screen.ScreenData> provider2) {
        return new PlaybackStreamFactory(activityComponent, provider, provider2);
    }
}
