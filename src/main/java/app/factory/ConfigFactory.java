package app.factory;

import values.ComponentDataValue.DefaultSettings;

/**
 * Static only; CoreModule.provideDefaultSettings takes no inputs.
 */
public abstract class ConfigFactory implements de0.d {
    public static DefaultSettings provideConfig(CoreModule module) {
        DefaultSettings defaultSettings = (DefaultSettings) de0.f.e(module.provideDefaultSettings());
        return defaultSettings;
    }
}
