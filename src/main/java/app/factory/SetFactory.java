package app.factory;

import java.util.Set;

public abstract class SetFactory implements de0.d {
    /**
     * Returns a raw Set, so the element type is not checked by this method.
     */
    public static Set provideSet(CoreModule module) {
        Set set = (Set) de0.f.e(module.provideEmptySet());
        return set;
    }
}
