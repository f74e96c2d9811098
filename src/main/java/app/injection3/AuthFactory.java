/*
 * Yields an auth.Authenticator by passing one SessionComponent from tokenProvider to
 * AuthModule.provideAuthenticator. Every get() reads the provider and calls the module again, and
 * a null result raises NullPointerException.
 */
package app.injection3;

import dagger.internal.Provider;

public final class AuthFactory implements dagger.internal.Factory<auth.Authenticator> {
    public final AuthModule module;
    public final Provider<app.injection.SessionComponent> tokenProvider;

    public AuthFactory(AuthModule authModule, Provider<app.injection.SessionComponent> provider) {
        this.module = authModule;
        this.tokenProvider = provider;
    }

    @Override
    public auth.Authenticator get() {
        return provideAuth(this.module, this.tokenProvider.get());
    }

    /**
     * Lets a caller that already holds a SessionComponent skip the provider.
     */
    public static auth.Authenticator provideAuth(AuthModule authModule, app.injection.SessionComponent token) {
        return (auth.Authenticator) dagger.internal.Preconditions.checkNotNullFromProvides(authModule.provideAuthenticator(token));
    }

    public static AuthFactory create(AuthModule authModule, Provider<app.injection.SessionComponent> provider) {
        return new AuthFactory(authModule, provider);
    }
}
