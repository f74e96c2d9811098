/*
 * Dagger factory that assembles a Presenter.ComponentRegistry from twenty dependencies by passing
 * them, in the same order, to ComponentModule.buildComponentCatalog. The constructor and create
 * only keep the providers; every value is fetched inside get(), once per call, and then handed to
 * the static provideViewModel. Several inputs have types that other factories in this package
 * return, such as InnerListFactory, Gateway, UseCase, Service, UriFactory, Function1 and
 * Function2, and PresenterFactory consumes the type this one returns. No result is cached, so each
 * get() repeats all twenty provider calls and the module call.
 */
package app.components;

import config.Config;

import dagger.internal.Provider;

import gateway.Gateway;

import app.injection.AppComponent;
import app.injection.SessionComponent;
import app.injection.TelemetrySubComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ui.modifiers.UriFactory;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import cards.compose.lists.InnerListFactory;
import cards.compose.lists.ListFactoryConfiguration;

import platform.PlatformConfig;
import platform.StringHelper;

import presentation.ComponentActionHandler;
import presentation.Presenter;

import services.Service;

import settings.Settings;

import tracking.Tracker;

import usecase.UseCase;

public final class ViewModelFactory implements Factory {
    public final ComponentModule module;
    /**
     * Supplies the SessionComponent that arrives as brandProvider, the first argument after the
     * module.
     */
    public final Provider<SessionComponent> eventProvider;
    /**
     * InnerListFactory provider passed as reducer; effectProvider's ListFactoryConfiguration
     * follows as listFactory.
     */
    public final Provider<InnerListFactory> stateProvider;
    public final Provider<ListFactoryConfiguration> effectProvider;
    /**
     * Supplies the Gateway passed as repository.
     */
    public final Provider<Gateway> actionProvider;
    /**
     * Supplies the UseCase passed fifth, the type UseCaseFactory returns.
     */
    public final Provider<UseCase> useCaseProvider;
    /**
     * Typed for StringHelper and passed as the scheduler argument.
     */
    public final Provider<StringHelper> schedulerProvider;
    public final Provider<ComponentActionHandler> routerProvider;
    /**
     * Supplies the AppComponent passed as store.
     */
    public final Provider<AppComponent> storeProvider;
    public final Provider<Service> serviceProvider;
    /**
     * Supplies the TelemetrySubComponent passed as analytics.
     */
    public final Provider<TelemetrySubComponent> analyticsProvider;
    /**
     * Supplies the Tracker passed as carousel.
     */
    public final Provider<Tracker> trackerProvider;
    /**
     * Raw RxJava PublishSubject, passed on to the module unchanged as subject.
     */
    public final Provider<PublishSubject> subjectProvider;
    /**
     * Raw Kotlin Function1 passed as function.
     */
    public final Provider<Function1> functionProvider;
    /**
     * PlatformConfig provider, passed as mapperConst; mapperAltProvider's UriFactory becomes
     * mapperCallback.
     */
    public final Provider<PlatformConfig> mapperProvider;
    public final Provider<UriFactory> mapperAltProvider;
    /**
     * Boxed Boolean provider; get() unboxes its value into the primitive flag parameter, so a null
     * from it throws NullPointerException before the module is called.
     */
    public final Provider<Boolean> flagProvider;
    /**
     * Unboxed into flagAlt the same way; since both flags share one type, swapping them compiles
     * yet exchanges the values the module sees.
     */
    public final Provider<Boolean> flagAltProvider;
    /**
     * Supplies the Config passed as config, right after both flags.
     */
    public final Provider<Config> configProvider;
    /**
     * Supplies the Settings passed as settings, the second-to-last argument.
     */
    public final Provider<Settings> presenterProvider;
    /**
     * Supplies the raw Kotlin Function2 passed last, as callback.
     */
    public final Provider<Function2> callbackProvider;

    public ViewModelFactory(ComponentModule module,
                            Provider<SessionComponent> eventProvider,
                            Provider<InnerListFactory> stateProvider,
                            Provider<ListFactoryConfiguration> effectProvider,
                            Provider<Gateway> actionProvider,
                            Provider<UseCase> useCaseProvider,
                            Provider<StringHelper> schedulerProvider,
                            Provider<ComponentActionHandler> routerProvider,
                            Provider<AppComponent> storeProvider,
                            Provider<Service> serviceProvider,
                            Provider<TelemetrySubComponent> analyticsProvider,
                            Provider<Tracker> trackerProvider,
                            Provider<PublishSubject> subjectProvider,
                            Provider<Function1> functionProvider,
                            Provider<PlatformConfig> mapperProvider,
                            Provider<UriFactory> mapperAltProvider,
                            Provider<Boolean> flagProvider,
                            Provider<Boolean> flagAltProvider,
                            Provider<Config> configProvider,
                            Provider<Settings> presenterProvider,
                            Provider<Function2> callbackProvider) {
        this.module = module;
        this.eventProvider = eventProvider;
        this.stateProvider = stateProvider;
        this.effectProvider = effectProvider;
        this.actionProvider = actionProvider;
        this.useCaseProvider = useCaseProvider;
        this.schedulerProvider = schedulerProvider;
        this.routerProvider = routerProvider;
        this.storeProvider = storeProvider;
        this.serviceProvider = serviceProvider;
        this.analyticsProvider = analyticsProvider;
        this.trackerProvider = trackerProvider;
        this.subjectProvider = subjectProvider;
        this.functionProvider = functionProvider;
        this.mapperProvider = mapperProvider;
        this.mapperAltProvider = mapperAltProvider;
        this.flagProvider = flagProvider;
        this.flagAltProvider = flagAltProvider;
        this.configProvider = configProvider;
        this.presenterProvider = presenterProvider;
        this.callbackProvider = callbackProvider;
    }

    public static ViewModelFactory create(ComponentModule module,
                                          Provider<SessionComponent> eventProvider,
                                          Provider<InnerListFactory> stateProvider,
                                          Provider<ListFactoryConfiguration> effectProvider,
                                          Provider<Gateway> actionProvider,
                                          Provider<UseCase> useCaseProvider,
                                          Provider<StringHelper> schedulerProvider,
                                          Provider<ComponentActionHandler> routerProvider,
                                          Provider<AppComponent> storeProvider,
                                          Provider<Service> serviceProvider,
                                          Provider<TelemetrySubComponent> analyticsProvider,
                                          Provider<Tracker> trackerProvider,
                                          Provider<PublishSubject> subjectProvider,
                                          Provider<Function1> functionProvider,
                                          Provider<PlatformConfig> mapperProvider,
                                          Provider<UriFactory> mapperAltProvider,
                                          Provider<Boolean> flagProvider,
                                          Provider<Boolean> flagAltProvider,
                                          Provider<Config> configProvider,
                                          Provider<Settings> presenterProvider,
                                          Provider<Function2> callbackProvider) {
        return new ViewModelFactory(module, eventProvider, stateProvider, effectProvider, actionProvider, useCaseProvider, schedulerProvider, routerProvider, storeProvider, serviceProvider, analyticsProvider, trackerProvider, subjectProvider, functionProvider, mapperProvider, mapperAltProvider, flagProvider, flagAltProvider, configProvider, presenterProvider, callbackProvider);
    }

    /**
     * Callable without a factory instance when the values are already in hand; the twenty values
     * go to buildComponentCatalog in exactly this order, and the two flags are primitives, so
     * callers cannot pass null for them.
     */
    public static Presenter.ComponentRegistry provideViewModel(
            ComponentModule instance,
            SessionComponent brandProvider,
            InnerListFactory reducer,
            ListFactoryConfiguration listFactory,
            Gateway repository,
            UseCase useCase,
            StringHelper scheduler,
            ComponentActionHandler router,
            AppComponent store,
            Service service,
            TelemetrySubComponent analytics,
            Tracker carousel,
            PublishSubject subject,
            Function1 function,
            PlatformConfig mapperConst,
            UriFactory mapperCallback,
            boolean flag,
            boolean flagAlt,
            Config config,
            Settings settings,
            Function2 callback) {
        // A null from buildComponentCatalog throws NullPointerException; a non-null result that is
        // not a Presenter.ComponentRegistry fails this cast with ClassCastException.
        return (Presenter.ComponentRegistry) Preconditions.checkNotNullFromProvides(instance.buildComponentCatalog(
                brandProvider,
                reducer,
                listFactory,
                repository,
                useCase,
                scheduler,
                router,
                store,
                service,
                analytics,
                carousel,
                subject,
                function,
                mapperConst,
                mapperCallback,
                flag,
                flagAlt,
                config,
                settings,
                callback
        ));
    }

    @Override
    public Presenter.ComponentRegistry get() {
        // Arguments run left to right: eventProvider is asked first and callbackProvider last. If,
        // say, flagProvider returns null, the fifteen providers before it, eventProvider through
        // mapperAltProvider, have already been called, the unboxing throws NullPointerException,
        // and the module is never reached.
        return provideViewModel(
                module,
                eventProvider.get(),
                stateProvider.get(),
                effectProvider.get(),
                actionProvider.get(),
                useCaseProvider.get(),
                schedulerProvider.get(),
                routerProvider.get(),
                storeProvider.get(),
                serviceProvider.get(),
                analyticsProvider.get(),
                trackerProvider.get(),
                subjectProvider.get(),
                functionProvider.get(),
                mapperProvider.get(),
                mapperAltProvider.get(),
                flagProvider.get(),
                flagAltProvider.get(),
                configProvider.get(),
                presenterProvider.get(),
                callbackProvider.get()
        );
    }
}
