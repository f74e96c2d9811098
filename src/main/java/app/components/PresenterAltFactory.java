/*
 * Dagger factory that passes a Presenter and a raw Guava Optional from its two providers to
 * ComponentModule.withPrinoTiaStoreFallback and returns the result as a Presenter.
 */
package app.components;

import com.google.common.base.Optional;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import presentation.Presenter;

/**
 * Same inputs as PresenterOptionalFactory, but the Presenter comes from
 * withPrinoTiaStoreFallback.
 */
public final class PresenterAltFactory implements Factory {
    public final ComponentModule module;
    /**
     * Supplies the Presenter given to the module; if it resolved to this factory itself, get()
     * would recurse without end.
     */
    public final Provider<Presenter> presenterProvider;
    public final Provider<Optional> optionalProvider;

    public PresenterAltFactory(ComponentModule module,
                               Provider<Presenter> presenterProvider,
                               Provider<Optional> optionalProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
        this.optionalProvider = optionalProvider;
    }

    public static PresenterAltFactory create(ComponentModule module,
                                             Provider<Presenter> presenterProvider,
                                             Provider<Optional> optionalProvider) {
        return new PresenterAltFactory(module, presenterProvider, optionalProvider);
    }

    public static Presenter providePresenter(
            ComponentModule instance,
            Presenter presenter,
            Optional store) {
        // checkNotNullFromProvides throws NullPointerException on a null result; a non-null result
        // that is not a Presenter fails the cast.
        return (Presenter) Preconditions.checkNotNullFromProvides(instance.withPrinoTiaStoreFallback(
                presenter,
                store
        ));
    }

    @Override
    public Presenter get() {
        // The Presenter is fetched before the Optional, following Java's left-to-right argument
        // order.
        return providePresenter(
                module,
                presenterProvider.get(),
                optionalProvider.get()
        );
    }
}
