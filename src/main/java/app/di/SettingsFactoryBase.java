package app.di;

import de0.d;
import de0.f;

import componentdata.ComponentDataValue;

public abstract class SettingsFactoryBase implements d<ComponentDataValue.Config> {
    /**
     * Static entry point only; the debug flag goes straight to
     * createDefaultPersonalizationFactory.
     */
    public static ComponentDataValue.Config provideSettings(HomeFeedDependenciesModule component, boolean debug) {
        return f.e(component.createDefaultPersonalizationFactory(debug));
    }
}
