/*
 * Produces a raw io.reactivex Observable by passing a RequestSource and a StreamSource to
 * CoreUiAndAlertGroup.createObservable. The stored providers are read on every get(), in that
 * order, and the result goes through the static provideObservable, which rejects null.
 */
package app.di;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import request.RequestSource;

import io.reactivex.Observable;

import session.StreamSource;

public final class ObservableFactory implements Factory<Observable> {
    public final CoreUiAndAlertGroup component;
    public final Provider<RequestSource> requestProvider;
    public final Provider<StreamSource> sourceProvider;

    public ObservableFactory(CoreUiAndAlertGroup component, Provider<RequestSource> requestProvider,
            Provider<StreamSource> sourceProvider) {
        this.component = component;
        this.requestProvider = requestProvider;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Observable get() {
        // Observable is used here without a type argument, so callers get no compile-time element
        // type and must cast whatever it emits.
        return provideObservable(component, requestProvider.get(), sourceProvider.get());
    }

    public static ObservableFactory create(CoreUiAndAlertGroup component, Provider<RequestSource> requestProvider,
            Provider<StreamSource> sourceProvider) {
        return new ObservableFactory(component, requestProvider, sourceProvider);
    }

    public static Observable provideObservable(CoreUiAndAlertGroup component,
            RequestSource request, StreamSource source) {
        return Preconditions.checkNotNullFromProvides(component.createObservable(request, source));
    }
}
