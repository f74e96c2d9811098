package app.components;

import dagger.internal.Provider;

import inject.BindingFactory;
import inject.ProvisionChecks;

import interaction.Interactor;

import presentation.Presenter;

/**
 * Binding for Interactor, built by provideComponentRegistry from the Presenter.
 */
public final class InteractorFactory implements BindingFactory {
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
        return (Interactor) ProvisionChecks.requireProvided(instance.provideComponentRegistry(
                presenter
        ));
    }

    @Override
    public Interactor get() {
        // presenterProvider is asked on every call, so its own scoping decides whether the
        // Presenter is shared.
        return provideInteractor(
                module,
                presenterProvider.get()
        );
    }
}
