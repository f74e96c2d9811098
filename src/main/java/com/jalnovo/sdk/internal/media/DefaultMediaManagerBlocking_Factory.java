/*
 * Builds DefaultMediaManagerBlocking objects from nine javax.inject providers, one per constructor
 * dependency. The providers are captured once, through the constructor or the static create
 * method, and are not called until get runs. get then pulls one value from each provider and hands
 * them to newInstance, which calls the DefaultMediaManagerBlocking constructor. newInstance can
 * also be called directly with dependencies already in hand, skipping the providers entirely.
 */
package com.jalnovo.sdk.internal.media;

import android.content.Context;

import com.jalnovo.sdk.internal.media.adengine.AdEngineManager;
import com.jalnovo.sdk.internal.token.AccessTokenProvider;
import com.jalnovo.sdk.media.AnalyticsNetworkHelper;
import com.jalnovo.sdk.plugin.ExtensionInstanceProvider;
import com.jalnovo.sdk.session.SessionInfoExtension;

import javax.inject.Provider;

import q70.d_2;

public final class DefaultMediaManagerBlocking_Factory implements d_2 {
    /**
     * Fields are declared in a different order from the constructor parameters; only the
     * constructor and get tie each field to its argument position, so reordering these
     * declarations changes nothing.
     */
    private final Provider<DefaultAnalyticsPlaybackEventListener> defaultAnalyticsPlaybackEventListenerProvider;
    private final Provider<DefaultOnlineMediaClientBlocking> onlineMediaClientBlockingProvider;
    private final Provider<LocalPlayheadStore> localPlayheadStoreProvider;
    private final Provider<SessionInfoExtension> sessionInfoExtensionProvider;
    private final Provider<AnalyticsNetworkHelper> analyticsNetworkHelperProvider;
    private final Provider<AccessTokenProvider> tokenProvider;
    private final Provider<AdEngineManager> adEngineManagerProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ExtensionInstanceProvider> extensionInstanceProvider;

    /**
     * Stores the providers without calling them or checking them for null, so a null provider is
     * not noticed here and surfaces as a NullPointerException only when get calls it.
     */
    public DefaultMediaManagerBlocking_Factory(
        Provider<DefaultOnlineMediaClientBlocking> onlineMediaClientBlockingProvider,
        Provider<ExtensionInstanceProvider> extensionInstanceProvider,
        Provider<AccessTokenProvider> tokenProvider,
        Provider<Context> contextProvider,
        Provider<AdEngineManager> adEngineManagerProvider,
        Provider<LocalPlayheadStore> localPlayheadStoreProvider,
        Provider<SessionInfoExtension> sessionInfoExtensionProvider,
        Provider<DefaultAnalyticsPlaybackEventListener> defaultAnalyticsPlaybackEventListenerProvider,
        Provider<AnalyticsNetworkHelper> analyticsNetworkHelperProvider) {
        this.onlineMediaClientBlockingProvider = onlineMediaClientBlockingProvider;
        this.extensionInstanceProvider = extensionInstanceProvider;
        this.tokenProvider = tokenProvider;
        this.contextProvider = contextProvider;
        this.adEngineManagerProvider = adEngineManagerProvider;
        this.localPlayheadStoreProvider = localPlayheadStoreProvider;
        this.sessionInfoExtensionProvider = sessionInfoExtensionProvider;
        this.defaultAnalyticsPlaybackEventListenerProvider = defaultAnalyticsPlaybackEventListenerProvider;
        this.analyticsNetworkHelperProvider = analyticsNetworkHelperProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor, so callers can switch
     * between the two without reordering arguments.
     */
    public static DefaultMediaManagerBlocking_Factory create(Provider<DefaultOnlineMediaClientBlocking> onlineMediaClientBlockingProvider,
        Provider<ExtensionInstanceProvider> extensionInstanceProvider,
        Provider<AccessTokenProvider> tokenProvider,
        Provider<Context> contextProvider,
        Provider<AdEngineManager> adEngineManagerProvider,
        Provider<LocalPlayheadStore> localPlayheadStoreProvider,
        Provider<SessionInfoExtension> sessionInfoExtensionProvider,
        Provider<DefaultAnalyticsPlaybackEventListener> defaultAnalyticsPlaybackEventListenerProvider,
        Provider<AnalyticsNetworkHelper> analyticsNetworkHelperProvider) {
        return new DefaultMediaManagerBlocking_Factory(
            onlineMediaClientBlockingProvider,
            extensionInstanceProvider,
            tokenProvider,
            contextProvider,
            adEngineManagerProvider,
            localPlayheadStoreProvider,
            sessionInfoExtensionProvider,
            defaultAnalyticsPlaybackEventListenerProvider,
            analyticsNetworkHelperProvider);
    }

    /**
     * Builds the manager straight from resolved dependencies, in the order the
     * DefaultMediaManagerBlocking constructor takes them; get relies on this method, so changing
     * this parameter list means changing the argument list in get too.
     */
    public static DefaultMediaManagerBlocking newInstance(DefaultOnlineMediaClientBlocking onlineMediaClientBlocking,
        ExtensionInstanceProvider extensionInstanceProvider,
        AccessTokenProvider tokenProvider,
        Context context,
        AdEngineManager adEngineManager,
        LocalPlayheadStore localPlayheadStore,
        SessionInfoExtension sessionInfoExtension,
        DefaultAnalyticsPlaybackEventListener defaultAnalyticsPlaybackEventListener,
        AnalyticsNetworkHelper analyticsNetworkHelper) {
        return new DefaultMediaManagerBlocking(onlineMediaClientBlocking, extensionInstanceProvider, tokenProvider, context, adEngineManager, localPlayheadStore, sessionInfoExtension, defaultAnalyticsPlaybackEventListener, analyticsNetworkHelper);
    }

    @Override
    public DefaultMediaManagerBlocking get() {
        // Java evaluates these arguments left to right, so the providers are asked in this order
        // on every call; if one throws, the later ones are not asked and no manager is built. Each
        // call asks all nine providers again, so whether two managers share a dependency depends
        // on how each provider is bound.
        return newInstance(
            this.onlineMediaClientBlockingProvider.get(),
            this.extensionInstanceProvider.get(),
            this.tokenProvider.get(),
            this.contextProvider.get(),
            this.adEngineManagerProvider.get(),
            this.localPlayheadStoreProvider.get(),
            this.sessionInfoExtensionProvider.get(),
            this.defaultAnalyticsPlaybackEventListenerProvider.get(),
            this.analyticsNetworkHelperProvider.get());
    }
}
