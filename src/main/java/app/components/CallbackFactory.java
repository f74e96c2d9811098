/*
 * Dagger factory with no dependencies that hands out the Function2 from
 * ComponentModule.provideApplyStyleFunction, asking the module afresh on every get().
 */
package app.components;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function2;

public final class CallbackFactory implements Factory {
    public final ComponentModule module;

    public CallbackFactory(ComponentModule module) {
        this.module = module;
    }

    public static CallbackFactory create(ComponentModule module) {
        return new CallbackFactory(module);
    }

    /**
     * Callable without a factory instance; a null from the module makes checkNotNullFromProvides
     * throw NullPointerException.
     */
    public static Function2 provideCallback(
            ComponentModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplyStyleFunction());
    }

    @Override
    public Function2 get() {
        return provideCallback(module);
    }
}
