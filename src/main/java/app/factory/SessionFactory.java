/*
 * Supplies the StickyVideoRelay that VideoModule builds from an ApplicationComponent. The
 * component is held as a provider, fetched on each get() and passed to the static provideSession,
 * which throws a NullPointerException when the relay is null.
 */
package app.factory;

import dagger.internal.Provider;

import app.injection.ApplicationComponent;

import relay.StickyVideoRelay;

public final class SessionFactory implements dagger.internal.Factory {
    public final VideoModule module;
    /**
     * Resolved lazily, once per get() call, rather than when the factory is created.
     */
    public final Provider<ApplicationComponent> sessionProvider;

    public SessionFactory(VideoModule module2, Provider<ApplicationComponent> provider) {
        this.module = module2;
        this.sessionProvider = provider;
    }

    public static SessionFactory create(VideoModule module2, Provider<ApplicationComponent> provider) {
        return new SessionFactory(module2, provider);
    }

    public static StickyVideoRelay provideSession(VideoModule module2, ApplicationComponent dependency) {
        return (StickyVideoRelay) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideStickyVideoRelay(dependency));
    }

    @Override
    public StickyVideoRelay get() {
        return provideSession(this.module, (ApplicationComponent) this.sessionProvider.get());
    }
}
