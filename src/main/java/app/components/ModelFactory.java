/*
 * Dagger factory that yields a CarouselModel by calling ComponentModule.provideCarouselFactory
 * with the Source from its provider.
 */
package app.components;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import listing.CarouselModel;

import source.Source;

public final class ModelFactory implements Factory {
    public final ComponentModule module;
    public final Provider<Source> sourceProvider;

    public ModelFactory(ComponentModule module,
                        Provider<Source> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    public static ModelFactory create(ComponentModule module,
                                      Provider<Source> sourceProvider) {
        return new ModelFactory(module, sourceProvider);
    }

    public static CarouselModel provideModel(
            ComponentModule instance,
            Source source) {
        // Null from the module throws NullPointerException; a non-null value that is not a
        // CarouselModel fails this cast with ClassCastException.
        return (CarouselModel) Preconditions.checkNotNullFromProvides(instance.provideCarouselFactory(
                source
        ));
    }

    @Override
    public CarouselModel get() {
        // The Source is fetched on every call, immediately before the module call.
        return provideModel(
                module,
                sourceProvider.get()
        );
    }
}
