/*
 * Supplies session.Session objects to Dagger: get() pulls an ApplicationComponent from the
 * provider and passes it with the module to the static provideSession, which checks the result for
 * null before returning it.
 */
package app.injection3;

import dagger.internal.Provider;

import app.injection.ApplicationComponent;

/**
 * Builds session.Session from an ApplicationComponent fetched once per get().
 * SessionModule.provideSession alone decides whether each call gives a new session.
 */
public final class SessionFactory implements dagger.internal.Factory<session.Session> {
    public final SessionModule module;
    public final Provider<ApplicationComponent> tokenProvider;

    public SessionFactory(SessionModule sessionModule, Provider<ApplicationComponent> provider) {
        this.module = sessionModule;
        this.tokenProvider = provider;
    }

    @Override
    public session.Session get() {
        return provideSession(this.module, this.tokenProvider.get());
    }

    public static session.Session provideSession(SessionModule sessionModule, ApplicationComponent token) {
        // A null from the module throws a NullPointerException here, so callers of get() never
        // receive null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(sessionModule.provideSession(token));
    }

    /**
     * Gives the same result as calling the constructor directly.
     */
    public static SessionFactory create(SessionModule sessionModule, Provider<ApplicationComponent> provider) {
        return new SessionFactory(sessionModule, provider);
    }
}
