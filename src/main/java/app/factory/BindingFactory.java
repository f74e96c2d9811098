/*
 * Yields a CardBinder from VideoModule's enhanced stacked binder method. get() passes the stored
 * module and CardBinder provider to the static provideBinding, so each call asks the module again,
 * and a null result throws a NullPointerException.
 */
package app.factory;

import dagger.internal.Provider;

import binder.CardBinding.CardBinder;

public final class BindingFactory implements dagger.internal.Factory {
    public final VideoModule module;
    public final Provider<CardBinder> provider;

    public BindingFactory(VideoModule module2, Provider<CardBinder> provider2) {
        this.module = module2;
        this.provider = provider2;
    }

    public static BindingFactory create(VideoModule module2, Provider<CardBinder> provider2) {
        return new BindingFactory(module2, provider2);
    }

    /**
     * The provider is handed over without being resolved, so the module, not this factory, decides
     * when and how often the inner CardBinder is fetched.
     */
    public static CardBinder provideBinding(VideoModule module2, javax.inject.Provider<CardBinder> adaptedValue) {
        return (CardBinder) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideEnhancedStackedBinder(adaptedValue));
    }

    @Override
    public CardBinder get() {
        return provideBinding(this.module, this.provider);
    }
}
