/*
 * Dagger factory that supplies a UriFactory by passing the StringHelper from its provider to
 * ComponentModule.provideUriFactory.
 */
package app.components;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ui.modifiers.UriFactory;

import platform.StringHelper;

public final class MapperFactory implements Factory {
    public final ComponentModule module;
    /**
     * Supplies the StringHelper that becomes provideUriFactory's only argument.
     */
    public final Provider<StringHelper> settingsProvider;

    public MapperFactory(ComponentModule module,
                         Provider<StringHelper> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    public static MapperFactory create(ComponentModule module,
                                       Provider<StringHelper> settingsProvider) {
        return new MapperFactory(module, settingsProvider);
    }

    public static UriFactory provideMapper(
            ComponentModule instance,
            StringHelper settings) {
        // Returned without a cast since the module's result type already fits UriFactory; only
        // null is rejected, with NullPointerException from checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(instance.provideUriFactory(
                settings
        ));
    }

    @Override
    public UriFactory get() {
        return provideMapper(
                module,
                settingsProvider.get()
        );
    }
}
