/*
 * Dagger factory that obtains a Presenter from its provider and hands it to
 * ComponentModule.provideComponentRegistry, returning the result as an Interactor.
 */
package app.components;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import interaction.Interactor;

import presentation.Presenter;

public final class InteractorFactory implements Factory {
    public final ComponentModule module;
    public final Provider<Presenter> presenterProvider;

    public InteractorFactory(ComponentModule module,
                             Provider<Presenter> presenterProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
    }

    public static InteractorFactory create(ComponentModule module,
                                           Provider<Presenter> presenterProvider) {
        return new InteractorFactory(module, presenterProvider);
    }

    public static Interactor provideInteractor(
            ComponentModule instance,
            Presenter presenter) {
        // The module result must be non-null and an Interactor: null throws NullPointerException
        // here, and another type fails the cast with ClassCastException.
        return (Interactor) Preconditions.checkNotNullFromProvides(instance.provideComponentRegistry(
                presenter
        ));
    }

    @Override
    public Interactor get() {
        // Each call fetches a Presenter anew from the provider; any reuse of instances depends on
        // that provider.
        return provideInteractor(
                module,
                presenterProvider.get()
        );
    }
}
