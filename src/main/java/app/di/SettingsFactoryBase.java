/*
 * Declares only a static method that asks createDefaultPersonalizationFactory for a
 * ComponentDataValue.Config from one boolean, and throws when the module returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import componentdata.ComponentDataValue;

public abstract class SettingsFactoryBase implements Factory<ComponentDataValue.Config> {
    public static ComponentDataValue.Config provideSettings(HomeFeedDependenciesModule component, boolean debug) {
        return Preconditions.checkNotNullFromProvides(component.createDefaultPersonalizationFactory(debug));
    }
}
