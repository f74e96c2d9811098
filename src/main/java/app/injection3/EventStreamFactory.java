/*
 * Yields a raw Observable from AppComponent.provideEventStream, combining a StreamConfig and a
 * ScreenData drawn fresh on each get(). PlaybackStreamFactory does the same through
 * ActivityComponent.providePlaybackStream. The result is the type ActivityScreenFactory's
 * streamProvider expects.
 */
package app.injection3;

import dagger.internal.Provider;

import io.reactivex.Observable;

public final class EventStreamFactory implements dagger.internal.Factory<Observable> {
    public final AppComponent module;
    public final Provider<stream.StreamConfig> configProvider;
    /**
     * Supplies the ScreenData that provideEventStream receives as its track argument.
     */
    public final Provider<screen.ScreenData> typeProvider;

    public EventStreamFactory(AppComponent appComponent, Provider<stream.StreamConfig> provider, Provider<screen.ScreenData> provider2) {
        this.module = appComponent;
        this.configProvider = provider;
        this.typeProvider = provider2;
    }

    @Override
    public Observable get() {
        return provideEventStream(this.module, this.configProvider.get(), this.typeProvider.get());
    }

    public static Observable provideEventStream(AppComponent appComponent, stream.StreamConfig config, screen.ScreenData track) {
        // A null stream from the module throws NullPointerException rather than reaching the
        // caller.
        return (Observable) dagger.internal.Preconditions.checkNotNullFromProvides(appComponent.provideEventStream(config, track));
    }

    public static EventStreamFactory create(AppComponent appComponent, Provider<stream.StreamConfig> provider, Provider<screen.ScreenData> provider2) {
        return new EventStreamFactory(appComponent, provider, provider2);
    }
}
