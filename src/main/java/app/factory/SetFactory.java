/*
 * Returns the raw-typed Set from CoreModule.provideEmptySet, and throws a NullPointerException if
 * the module returns null.
 */
package app.factory;

import java.util.Set;

public abstract class SetFactory implements dagger.internal.Factory {
    public static Set provideSet(CoreModule module) {
        Set set = dagger.internal.Preconditions.checkNotNullFromProvides(module.provideEmptySet());
        return set;
    }
}
