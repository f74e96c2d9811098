/*
 * Dagger factory that produces an InnerListFactory from the ListFactoryConfiguration its provider
 * supplies, via ComponentModule.provideListFactory.
 */
package app.components;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import cards.compose.lists.InnerListFactory;
import cards.compose.lists.ListFactoryConfiguration;

public final class ReducerFactory implements Factory {
    public final ComponentModule module;
    /**
     * Named stateProvider yet typed for ListFactoryConfiguration; its value is
     * provideListFactory's only argument.
     */
    public final Provider<ListFactoryConfiguration> stateProvider;

    public ReducerFactory(ComponentModule module,
                          Provider<ListFactoryConfiguration> stateProvider) {
        this.module = module;
        this.stateProvider = stateProvider;
    }

    public static ReducerFactory create(ComponentModule module,
                                        Provider<ListFactoryConfiguration> stateProvider) {
        return new ReducerFactory(module, stateProvider);
    }

    public static InnerListFactory provideReducer(
            ComponentModule instance,
            ListFactoryConfiguration listFactory) {
        // No cast: the module's return type already fits InnerListFactory, so only a null result
        // is rejected, with NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideListFactory(
                listFactory
        ));
    }

    @Override
    public InnerListFactory get() {
        // The configuration is requested again on every call; this factory keeps no result.
        return provideReducer(
                module,
                stateProvider.get()
        );
    }
}
