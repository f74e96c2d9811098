/*
 * Exposes a raw-typed Observable that PlayerModule.provideRelayStream derives from an MviHub. The
 * hub is fetched from its provider on each get(), and a null stream throws a NullPointerException.
 */
package app.factory;

import io.reactivex.Observable;

import dagger.internal.Provider;

import mvi.MviHub;

public final class StreamFactory implements dagger.internal.Factory {
    public final PlayerModule module;
    /**
     * Provider of the MviHub, which is the module's only argument.
     */
    public final Provider<MviHub> source;

    public StreamFactory(PlayerModule module2, Provider<MviHub> provider) {
        this.module = module2;
        this.source = provider;
    }

    public static StreamFactory create(PlayerModule module2, Provider<MviHub> provider) {
        return new StreamFactory(module2, provider);
    }

    public static Observable provideStream(PlayerModule module2, MviHub source2) {
        return (Observable) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideRelayStream(source2));
    }

    @Override
    public Observable get() {
        return provideStream(this.module, (MviHub) this.source.get());
    }
}
