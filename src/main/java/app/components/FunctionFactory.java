/*
 * Dagger factory that turns an AppBarInput from its provider into a raw Kotlin Function1 by
 * calling ComponentModule.provideEntityDeeplinkFunction on each get().
 */
package app.components;

import appbar.AppBarInput;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function1;

public final class FunctionFactory implements Factory {
    public final ComponentModule module;
    public final Provider<AppBarInput> dispatcherProvider;

    public FunctionFactory(ComponentModule module,
                           Provider<AppBarInput> dispatcherProvider) {
        this.module = module;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static FunctionFactory create(ComponentModule module,
                                         Provider<AppBarInput> dispatcherProvider) {
        return new FunctionFactory(module, dispatcherProvider);
    }

    public static Function1 provideFunction(
            ComponentModule instance,
            AppBarInput dispatcher) {
        // No cast is needed because the module's return value already fits Function1; a null
        // result still makes checkNotNullFromProvides throw NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideEntityDeeplinkFunction(
                dispatcher
        ));
    }

    @Override
    public Function1 get() {
        return provideFunction(
                module,
                dispatcherProvider.get()
        );
    }
}
