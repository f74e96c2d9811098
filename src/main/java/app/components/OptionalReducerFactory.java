/*
 * Dagger factory that builds an InnerListFactory from another InnerListFactory and a raw Guava
 * Optional, passing both in that order to ComponentModule.provideInnerListFactory. Both providers
 * are read only inside get(), once per call.
 */
package app.components;

import com.google.common.base.Optional;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import cards.compose.lists.InnerListFactory;

public final class OptionalReducerFactory implements Factory {
    public final ComponentModule module;
    /**
     * Its value is an input, not this factory's output; were it bound to this same factory, get()
     * would call itself until the stack overflowed.
     */
    public final Provider<InnerListFactory> reducerProvider;
    public final Provider<Optional> optionalProvider;

    public OptionalReducerFactory(ComponentModule module,
                                  Provider<InnerListFactory> reducerProvider,
                                  Provider<Optional> optionalProvider) {
        this.module = module;
        this.reducerProvider = reducerProvider;
        this.optionalProvider = optionalProvider;
    }

    public static OptionalReducerFactory create(ComponentModule module,
                                                Provider<InnerListFactory> reducerProvider,
                                                Provider<Optional> optionalProvider) {
        return new OptionalReducerFactory(module, reducerProvider, optionalProvider);
    }

    public static InnerListFactory provideReducer(
            ComponentModule instance,
            InnerListFactory reducer,
            Optional modelResolver) {
        // A null from the module is rejected with NullPointerException; the Optional is handed
        // over as given, whether present or absent.
        return Preconditions.checkNotNullFromProvides(instance.provideInnerListFactory(
                reducer,
                modelResolver
        ));
    }

    @Override
    public InnerListFactory get() {
        return provideReducer(
                module,
                reducerProvider.get(),
                optionalProvider.get()
        );
    }
}
