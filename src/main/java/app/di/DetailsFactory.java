/*
 * Builds an AppBarView for Dagger through CoreUiAndAlertGroup.createAppBarView. The factory stores
 * the group and three providers. Each get() takes the current StreamSource, RouteConfig and
 * PrismContentConfiguration from those providers and passes them to the static provideDetails.
 */
package app.di;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import appbar.AppBarView;

import prism.PrismContentConfiguration;

import session.StreamSource;

import injection.Routing.RouteConfig;

public final class DetailsFactory implements Factory<AppBarView> {
    public final CoreUiAndAlertGroup component;
    public final Provider<StreamSource> loaderProvider;
    public final Provider<RouteConfig> factoryProvider;
    public final Provider<PrismContentConfiguration> resolverProvider;

    public DetailsFactory(CoreUiAndAlertGroup component, Provider<StreamSource> loaderProvider,
            Provider<RouteConfig> factoryProvider, Provider<PrismContentConfiguration> resolverProvider) {
        this.component = component;
        this.loaderProvider = loaderProvider;
        this.factoryProvider = factoryProvider;
        this.resolverProvider = resolverProvider;
    }

    @Override
    public AppBarView get() {
        // Providers are queried in argument order: loader, then factory, then resolver. Each get()
        // queries them again, because this class keeps no built AppBarView.
        return provideDetails(component, loaderProvider.get(), factoryProvider.get(), resolverProvider.get());
    }

    public static DetailsFactory create(CoreUiAndAlertGroup component, Provider<StreamSource> loaderProvider,
            Provider<RouteConfig> factoryProvider, Provider<PrismContentConfiguration> resolverProvider) {
        return new DetailsFactory(component, loaderProvider, factoryProvider, resolverProvider);
    }

    public static AppBarView provideDetails(CoreUiAndAlertGroup component, StreamSource loader,
            RouteConfig factory, PrismContentConfiguration resolver) {
        // A null from createAppBarView becomes a NullPointerException here, not a null AppBarView.
        return Preconditions.checkNotNullFromProvides(component.createAppBarView(loader, factory, resolver));
    }
}
