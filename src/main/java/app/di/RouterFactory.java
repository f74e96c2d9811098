/*
 * Builds an InnerListFactory, the type that ControllerFactory's routerProvider also supplies, from
 * a ListFactoryConfiguration, a ListItemFactory and a ContainerDecorator. It does this by calling
 * HomeFeedDependenciesModule.createListFactory. The ContainerDecorator is the same type that
 * HandlerFactory produces. Each get() reads the three providers in order and passes their values
 * to provideRouter, which rejects a null result.
 */
package app.di;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import cards.compose.lists.ContainerDecorator;
import cards.compose.lists.InnerListFactory;
import cards.compose.lists.ListFactoryConfiguration;
import listfactory.ListItemFactory;

public final class RouterFactory implements Factory<InnerListFactory> {
    public final HomeFeedDependenciesModule component;
    public final Provider<ListFactoryConfiguration> routeProvider;
    public final Provider<ListItemFactory> policyProvider;
    public final Provider<ContainerDecorator> handlerProvider;

    public RouterFactory(HomeFeedDependenciesModule component, Provider<ListFactoryConfiguration> routeProvider,
            Provider<ListItemFactory> policyProvider, Provider<ContainerDecorator> handlerProvider) {
        this.component = component;
        this.routeProvider = routeProvider;
        this.policyProvider = policyProvider;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public InnerListFactory get() {
        // Arguments are evaluated left to right, so the configuration is fetched before the item
        // factory and the decorator. If an earlier provider throws, the later ones are never
        // queried.
        return provideRouter(component, routeProvider.get(), policyProvider.get(), handlerProvider.get());
    }

    public static RouterFactory create(HomeFeedDependenciesModule component,
            Provider<ListFactoryConfiguration> routeProvider, Provider<ListItemFactory> policyProvider,
            Provider<ContainerDecorator> handlerProvider) {
        return new RouterFactory(component, routeProvider, policyProvider, handlerProvider);
    }

    public static InnerListFactory provideRouter(HomeFeedDependenciesModule component,
            ListFactoryConfiguration route, ListItemFactory policy, ContainerDecorator handler) {
        return Preconditions.checkNotNullFromProvides(component.createListFactory(route, policy, handler));
    }
}
