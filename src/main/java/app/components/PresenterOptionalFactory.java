/*
 * Dagger factory that gives a Presenter and a raw Guava Optional from its providers to
 * ComponentModule.withPrinoTiaStore and returns the outcome as a Presenter.
 */
package app.components;

import com.google.common.base.Optional;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import presentation.Presenter;

/**
 * Differs from PresenterAltFactory only in calling withPrinoTiaStore rather than
 * withPrinoTiaStoreFallback.
 */
public final class PresenterOptionalFactory implements Factory {
    public final ComponentModule module;
    /**
     * Provides the Presenter argument; were it wired to this factory's own output, get() would
     * call itself until the stack overflowed.
     */
    public final Provider<Presenter> presenterProvider;
    /**
     * Raw Guava Optional handed to the module unchanged as the store argument, whether present or
     * absent.
     */
    public final Provider<Optional> optionalProvider;

    public PresenterOptionalFactory(ComponentModule module,
                                    Provider<Presenter> presenterProvider,
                                    Provider<Optional> optionalProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
        this.optionalProvider = optionalProvider;
    }

    public static PresenterOptionalFactory create(ComponentModule module,
                                                  Provider<Presenter> presenterProvider,
                                                  Provider<Optional> optionalProvider) {
        return new PresenterOptionalFactory(module, presenterProvider, optionalProvider);
    }

    public static Presenter providePresenter(
            ComponentModule instance,
            Presenter presenter,
            Optional store) {
        // Null from withPrinoTiaStore throws NullPointerException; a non-Presenter result fails
        // the cast with ClassCastException.
        return (Presenter) Preconditions.checkNotNullFromProvides(instance.withPrinoTiaStore(
                presenter,
                store
        ));
    }

    @Override
    public Presenter get() {
        return providePresenter(
                module,
                presenterProvider.get(),
                optionalProvider.get()
        );
    }
}
