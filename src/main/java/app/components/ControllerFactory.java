/*
 * Dagger factory that builds a Presenter from ten dependencies by passing them, unchanged and in
 * the same order, to ComponentModule.provideComponentCatalog. The constructor and create only
 * store the providers; no dependency is fetched until get(), which asks every provider once per
 * call and then calls the static provideController. Nothing is cached here, so repeated get()
 * calls repeat all ten provider calls and the module call.
 */
package app.components;

import analytics.Analytics;

import com.google.common.base.Optional;

import dagger.internal.Provider;

import app.injection.TelemetrySubComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import interaction.Model;

import listing.CarouselModel;
import cards.compose.lists.InnerListFactory;
import cards.compose.lists.ListFactoryConfiguration;

import presentation.ComponentActionHandler;
import presentation.Presenter;

import repository.Repository;

public final class ControllerFactory implements Factory {
    public final ComponentModule module;
    public final Provider<InnerListFactory> reducerProvider;
    public final Provider<ListFactoryConfiguration> effectProvider;
    public final Provider<CarouselModel> modelProvider;
    public final Provider<Repository> repositoryProvider;
    public final Provider<ComponentActionHandler> routerProvider;
    public final Provider<Analytics> analyticsProvider;
    /**
     * Two providers share the raw Guava Optional type; this one feeds the catalog parameter and
     * optionalAltProvider feeds model, so swapping them still compiles but changes which value
     * each parameter receives.
     */
    public final Provider<Optional> optionalProvider;
    public final Provider<Optional> optionalAltProvider;
    /**
     * Holds the TelemetrySubComponent provider, passed as the component argument; settingsProvider
     * below holds the Model passed as carousel.
     */
    public final Provider<TelemetrySubComponent> mapperProvider;
    public final Provider<Model> settingsProvider;

    public ControllerFactory(ComponentModule module,
                             Provider<InnerListFactory> reducerProvider,
                             Provider<ListFactoryConfiguration> effectProvider,
                             Provider<CarouselModel> modelProvider,
                             Provider<Repository> repositoryProvider,
                             Provider<ComponentActionHandler> routerProvider,
                             Provider<Analytics> analyticsProvider,
                             Provider<Optional> optionalProvider,
                             Provider<Optional> optionalAltProvider,
                             Provider<TelemetrySubComponent> mapperProvider,
                             Provider<Model> settingsProvider) {
        this.module = module;
        this.reducerProvider = reducerProvider;
        this.effectProvider = effectProvider;
        this.modelProvider = modelProvider;
        this.repositoryProvider = repositoryProvider;
        this.routerProvider = routerProvider;
        this.analyticsProvider = analyticsProvider;
        this.optionalProvider = optionalProvider;
        this.optionalAltProvider = optionalAltProvider;
        this.mapperProvider = mapperProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ControllerFactory create(ComponentModule module,
                                           Provider<InnerListFactory> reducerProvider,
                                           Provider<ListFactoryConfiguration> effectProvider,
                                           Provider<CarouselModel> modelProvider,
                                           Provider<Repository> repositoryProvider,
                                           Provider<ComponentActionHandler> routerProvider,
                                           Provider<Analytics> analyticsProvider,
                                           Provider<Optional> optionalProvider,
                                           Provider<Optional> optionalAltProvider,
                                           Provider<TelemetrySubComponent> mapperProvider,
                                           Provider<Model> settingsProvider) {
        return new ControllerFactory(module, reducerProvider, effectProvider, modelProvider, repositoryProvider, routerProvider, analyticsProvider, optionalProvider, optionalAltProvider, mapperProvider, settingsProvider);
    }

    /**
     * Callable without a factory instance; the parameter names differ from the field names, but
     * positions line up by type: for example effectProvider's ListFactoryConfiguration arrives as
     * listFactory and routerProvider's ComponentActionHandler as scheduler.
     */
    public static Presenter provideController(
            ComponentModule instance,
            InnerListFactory reducer,
            ListFactoryConfiguration listFactory,
            CarouselModel useCase,
            Repository store,
            ComponentActionHandler scheduler,
            Analytics analytics,
            Optional catalog,
            Optional model,
            TelemetrySubComponent component,
            Model carousel) {
        // checkNotNullFromProvides throws NullPointerException if provideComponentCatalog returns
        // null; a non-null result that is not a Presenter fails the cast with ClassCastException.
        return (Presenter) Preconditions.checkNotNullFromProvides(instance.provideComponentCatalog(
                reducer,
                listFactory,
                useCase,
                store,
                scheduler,
                analytics,
                catalog,
                model,
                component,
                carousel
        ));
    }

    @Override
    public Presenter get() {
        // Java evaluates these arguments left to right, so reducerProvider is asked first and
        // settingsProvider last; if any provider throws, the ones after it are not called and the
        // module is never reached.
        return provideController(
                module,
                reducerProvider.get(),
                effectProvider.get(),
                modelProvider.get(),
                repositoryProvider.get(),
                routerProvider.get(),
                analyticsProvider.get(),
                optionalProvider.get(),
                optionalAltProvider.get(),
                mapperProvider.get(),
                settingsProvider.get()
        );
    }
}
