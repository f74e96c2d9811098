/*
 * Combines two CardBinders into a ComponentRegistry through
 * VideoModule.provideVideoBinderRegistry, and throws a NullPointerException if the module returns
 * null.
 */
package app.factory;

import dagger.internal.Provider;

import binder.BinderRegistry.ComponentRegistry;
import binder.CardBinding.CardBinder;

public final class PairFactory implements dagger.internal.Factory {
    /**
     * Provider of the binder passed as the first registry argument.
     */
    public final Provider<CardBinder> first;
    public final VideoModule module;
    /**
     * Provider of the binder passed as the second registry argument.
     */
    public final Provider<CardBinder> second;

    public PairFactory(VideoModule module2, Provider<CardBinder> provider, Provider<CardBinder> provider2) {
        this.module = module2;
        this.first = provider;
        this.second = provider2;
    }

    public static PairFactory create(VideoModule module2, Provider<CardBinder> provider, Provider<CardBinder> provider2) {
        return new PairFactory(module2, provider, provider2);
    }

    public static ComponentRegistry providePair(VideoModule module2, CardBinder binderFactory, CardBinder simpleBinderFactory) {
        return (ComponentRegistry) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideVideoBinderRegistry(binderFactory, simpleBinderFactory));
    }

    @Override
    public ComponentRegistry get() {
        // Both binders are fetched on every get(), first and then second. The two providers have
        // the same type, so swapping them would swap the module arguments without any compile
        // error.
        return providePair(this.module, (CardBinder) this.first.get(), (CardBinder) this.second.get());
    }
}
