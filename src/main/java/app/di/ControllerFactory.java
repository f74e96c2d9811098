/*
 * Builds a ComponentRegistry for Dagger by handing one HomeFeedDependenciesModule and nineteen
 * injected dependencies to the module's createComponentRegistry. The constructor or the static
 * create only stores the module and the providers. Each get() then pulls a value from every
 * provider and passes them through the static provideController, which calls the module and
 * rejects a null result. provideController can also be called directly with ready values, which
 * skips the providers. The class keeps no built registry, so every get() calls the module again.
 */
package app.di;

import device.DeviceInfo;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import events.EventSource;

import datasource.ComponentDataSource;

import cards.compose.lists.InnerListFactory;
import cards.compose.lists.ListFactoryConfiguration;

import theme.ThemeSource;

import app.injection.ApplicationComponent;

import navigation.NavigationController;

import platform.PlatformConfig;
import platform.StringHelper;

import resources.ImageResourceIdProvider;
import resources.MessageFormatter;

import moduleconfig.ModuleConfig;

import componentactions.ComponentActionHandler;
import componentactions.CardBinding.CardBinder;
import componentactions.ComponentRegistration.ComponentRegistry;

import contentmapping.ContentMapper;

import ui.SpacingProvider;
import ui.modifiers.UriFactory;

public final class ControllerFactory implements Factory<ComponentRegistry> {
    /**
     * Held as a plain instance rather than behind a Provider, so every get() uses this same module
     * object.
     */
    public final HomeFeedDependenciesModule module;
    /**
     * Its Boolean is unboxed into provideController's boolean parameter, so a null from this
     * provider throws NullPointerException before the module is called.
     */
    public final Provider<Boolean> enabledProvider;
    public final Provider<StringHelper> sessionProvider;
    public final Provider<ComponentActionHandler> controllerProvider;
    public final Provider<ImageResourceIdProvider> repositoryProvider;
    public final Provider<ThemeSource> authProvider;
    public final Provider<InnerListFactory> routerProvider;
    public final Provider<ListFactoryConfiguration> navigatorProvider;
    public final Provider<SpacingProvider> eventProvider;
    public final Provider<CardBinder> stateProvider;
    public final Provider<MessageFormatter> filterProvider;
    public final Provider<PlatformConfig> timerProvider;
    public final Provider<UriFactory> dataProvider;
    public final Provider<ContentMapper> colorProvider;
    public final Provider<EventSource> modelProvider;
    public final Provider<ComponentDataSource> clientProvider;
    public final Provider<ModuleConfig> storeProvider;
    public final Provider<DeviceInfo> policyProvider;
    public final Provider<NavigationController> settingsProvider;
    public final Provider<ApplicationComponent> configProvider;

    /**
     * Only stores references and calls no provider, so no dependency is resolved until get() runs.
     */
    public ControllerFactory(HomeFeedDependenciesModule module, Provider<Boolean> enabledProvider,
            Provider<StringHelper> sessionProvider, Provider<ComponentActionHandler> controllerProvider,
            Provider<ImageResourceIdProvider> repositoryProvider, Provider<ThemeSource> authProvider,
            Provider<InnerListFactory> routerProvider, Provider<ListFactoryConfiguration> navigatorProvider,
            Provider<SpacingProvider> eventProvider, Provider<CardBinder> stateProvider,
            Provider<MessageFormatter> filterProvider, Provider<PlatformConfig> timerProvider,
            Provider<UriFactory> dataProvider, Provider<ContentMapper> colorProvider,
            Provider<EventSource> modelProvider, Provider<ComponentDataSource> clientProvider,
            Provider<ModuleConfig> storeProvider, Provider<DeviceInfo> policyProvider,
            Provider<NavigationController> settingsProvider, Provider<ApplicationComponent> configProvider) {
        this.module = module;
        this.enabledProvider = enabledProvider;
        this.sessionProvider = sessionProvider;
        this.controllerProvider = controllerProvider;
        this.repositoryProvider = repositoryProvider;
        this.authProvider = authProvider;
        this.routerProvider = routerProvider;
        this.navigatorProvider = navigatorProvider;
        this.eventProvider = eventProvider;
        this.stateProvider = stateProvider;
        this.filterProvider = filterProvider;
        this.timerProvider = timerProvider;
        this.dataProvider = dataProvider;
        this.colorProvider = colorProvider;
        this.modelProvider = modelProvider;
        this.clientProvider = clientProvider;
        this.storeProvider = storeProvider;
        this.policyProvider = policyProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ComponentRegistry get() {
        // Java evaluates arguments left to right, so each call queries every provider exactly once
        // in field order, enabledProvider first and configProvider last. If any provider throws,
        // the providers after it are not queried and the module is not reached.
        return provideController(module, enabledProvider.get(), sessionProvider.get(), controllerProvider.get(), repositoryProvider.get(), authProvider.get(), routerProvider.get(), navigatorProvider.get(), eventProvider.get(), stateProvider.get(), filterProvider.get(), timerProvider.get(), dataProvider.get(), colorProvider.get(), modelProvider.get(), clientProvider.get(), storeProvider.get(), policyProvider.get(), settingsProvider.get(), configProvider.get());
    }

    /**
     * Static way to build the factory; it stores the same arguments the constructor does.
     */
    public static ControllerFactory create(HomeFeedDependenciesModule module, Provider<Boolean> enabledProvider,
            Provider<StringHelper> sessionProvider, Provider<ComponentActionHandler> controllerProvider,
            Provider<ImageResourceIdProvider> repositoryProvider, Provider<ThemeSource> authProvider,
            Provider<InnerListFactory> routerProvider, Provider<ListFactoryConfiguration> navigatorProvider,
            Provider<SpacingProvider> eventProvider, Provider<CardBinder> stateProvider,
            Provider<MessageFormatter> filterProvider, Provider<PlatformConfig> timerProvider,
            Provider<UriFactory> dataProvider, Provider<ContentMapper> colorProvider,
            Provider<EventSource> modelProvider, Provider<ComponentDataSource> clientProvider,
            Provider<ModuleConfig> storeProvider, Provider<DeviceInfo> policyProvider,
            Provider<NavigationController> settingsProvider, Provider<ApplicationComponent> configProvider) {
        return new ControllerFactory(module, enabledProvider, sessionProvider, controllerProvider, repositoryProvider, authProvider, routerProvider, navigatorProvider, eventProvider, stateProvider, filterProvider, timerProvider, dataProvider, colorProvider, modelProvider, clientProvider, storeProvider, policyProvider, settingsProvider, configProvider);
    }

    /**
     * Forwards its arguments to createComponentRegistry by position, in the order received. A
     * maintainer adding a dependency must keep this parameter list, the field list, the
     * constructor, create and the get() call in the same order.
     */
    public static ComponentRegistry provideController(HomeFeedDependenciesModule module, boolean enabled,
            StringHelper session, ComponentActionHandler controller, ImageResourceIdProvider repository,
            ThemeSource auth, InnerListFactory router, ListFactoryConfiguration navigator,
            SpacingProvider event, CardBinder state, MessageFormatter filter, PlatformConfig timer,
            UriFactory data, ContentMapper color, EventSource model, ComponentDataSource client,
            ModuleConfig store, DeviceInfo policy, NavigationController settings,
            ApplicationComponent config) {
        // checkNotNullFromProvides throws NullPointerException when the module returns null, so a
        // caller never receives a null registry.
        return Preconditions.checkNotNullFromProvides(module.createComponentRegistry(enabled, session, controller, repository, auth, router, navigator, event, state, filter, timer, data, color, model, client, store, policy, settings, config));
    }
}
