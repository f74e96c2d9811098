package app.components;

import inject.BindingFactory;
import inject.ProvisionChecks;

import kotlin.jvm.functions.Function2;

/**
 * Binding with no dependencies for a raw Function2, whose argument types go unchecked.
 */
public final class CallbackFactory implements BindingFactory {
    public final ComponentModule module;

    public CallbackFactory(ComponentModule module) {
        this.module = module;
    }

    public static CallbackFactory create(ComponentModule module) {
        return new CallbackFactory(module);
    }

    public static Function2 provideCallback(
            ComponentModule instance) {
        return (Function2) ProvisionChecks.requireProvided(instance.provideApplyStyleFunction());
    }

    @Override
    public Function2 get() {
        return provideCallback(module);
    }
}
