/*
 * Fetches the DefaultSettings from CoreModule, which needs no inputs, and throws a
 * NullPointerException if the module returns null.
 */
package app.factory;

import values.ComponentDataValue.DefaultSettings;

public abstract class ConfigFactory implements dagger.internal.Factory {
    public static DefaultSettings provideConfig(CoreModule module) {
        DefaultSettings defaultSettings = (DefaultSettings) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDefaultSettings());
        return defaultSettings;
    }
}
