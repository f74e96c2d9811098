/*
 * Yields a CardBinder from VideoModule's regular stacked binder method. get() forwards the stored
 * module and CardBinder provider to the static provideResolver, so each call asks the module
 * again, and a null result throws a NullPointerException.
 */
package app.factory;

import dagger.internal.Provider;

import binder.CardBinding.CardBinder;

public final class ResolverFactory implements dagger.internal.Factory {
    public final VideoModule module;
    public final Provider<CardBinder> provider;

    public ResolverFactory(VideoModule module2, Provider<CardBinder> provider2) {
        this.module = module2;
        this.provider = provider2;
    }

    public static ResolverFactory create(VideoModule module2, Provider<CardBinder> provider2) {
        return new ResolverFactory(module2, provider2);
    }

    /**
     * The provider itself is passed on without being resolved, leaving it to the module when, or
     * whether, the inner CardBinder is fetched.
     */
    public static CardBinder provideResolver(VideoModule module2, javax.inject.Provider<CardBinder> adaptedValue) {
        return (CardBinder) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideRegularStackedBinder(adaptedValue));
    }

    @Override
    public CardBinder get() {
        return provideResolver(this.module, this.provider);
    }
}
