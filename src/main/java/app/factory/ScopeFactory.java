/*
 * Obtains a PlaybackEventSource from PlayerModule.provideUriFactory, giving it a StringHelper that
 * is fetched from a provider on each get(). A null result throws a NullPointerException.
 */
package app.factory;

import dagger.internal.Provider;

import strings.StringHelper;

import playback.PlaybackEventSource;

public final class ScopeFactory implements dagger.internal.Factory {
    /**
     * Provider of the StringHelper, which is the module's only argument and is resolved once per
     * get().
     */
    public final Provider<StringHelper> dispatcher;
    public final PlayerModule module;

    public ScopeFactory(PlayerModule module2, Provider<StringHelper> provider) {
        this.module = module2;
        this.dispatcher = provider;
    }

    public static ScopeFactory create(PlayerModule module2, Provider<StringHelper> provider) {
        return new ScopeFactory(module2, provider);
    }

    public static PlaybackEventSource provideScope(PlayerModule module2, StringHelper textDataSource) {
        return (PlaybackEventSource) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideUriFactory(textDataSource));
    }

    @Override
    public PlaybackEventSource get() {
        return provideScope(this.module, (StringHelper) this.dispatcher.get());
    }
}
