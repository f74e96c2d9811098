/*
 * Dagger factory that combines a Presenter with a Presenter.ComponentRegistry through
 * ComponentModule.createBrandCatalog, producing another Presenter on every get().
 */
package app.components;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import presentation.Presenter;

public final class PresenterFactory implements Factory {
    public final ComponentModule module;
    public final Provider<Presenter> presenterProvider;
    /**
     * Typed for Presenter.ComponentRegistry, the type ViewModelFactory's get() returns in this
     * package; its value feeds the registry parameter.
     */
    public final Provider<Presenter.ComponentRegistry> optionsProvider;

    public PresenterFactory(ComponentModule module,
                            Provider<Presenter> presenterProvider,
                            Provider<Presenter.ComponentRegistry> optionsProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
        this.optionsProvider = optionsProvider;
    }

    public static PresenterFactory create(ComponentModule module,
                                          Provider<Presenter> presenterProvider,
                                          Provider<Presenter.ComponentRegistry> optionsProvider) {
        return new PresenterFactory(module, presenterProvider, optionsProvider);
    }

    public static Presenter providePresenter(
            ComponentModule instance,
            Presenter presenter,
            Presenter.ComponentRegistry registry) {
        // A null from createBrandCatalog throws NullPointerException; a result of another type
        // fails the Presenter cast with ClassCastException.
        return (Presenter) Preconditions.checkNotNullFromProvides(instance.createBrandCatalog(
                presenter,
                registry
        ));
    }

    @Override
    public Presenter get() {
        // Both providers are asked on each call, the Presenter first, so nothing here is reused
        // between calls.
        return providePresenter(
                module,
                presenterProvider.get(),
                optionsProvider.get()
        );
    }
}
