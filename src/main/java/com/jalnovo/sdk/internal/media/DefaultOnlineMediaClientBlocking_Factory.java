/*
 * Builds DefaultOnlineMediaClientBlocking objects from nine javax.inject providers covering
 * configuration, converters, access tokens, the PbsGenerator, analytics, DRM capability and error
 * handling. The constructor or create captures the providers, and get resolves one value from each
 * on every call and passes them to newInstance, which calls the client constructor. The analytics
 * listener and network helper providers are the same types that
 * DefaultMediaManagerBlocking_Factory takes, and get here returns exactly the
 * DefaultOnlineMediaClientBlocking type that factory needs.
 */
package com.jalnovo.sdk.internal.media;

import com.disneystreaming.core.networking.converters.Converter;
import com.jalnovo.sdk.error.ErrorManager;
import com.jalnovo.sdk.internal.configuration.ConfigurationProvider;
import com.jalnovo.sdk.internal.networking.ConverterProvider;
import com.jalnovo.sdk.internal.token.AccessTokenProvider;
import com.jalnovo.sdk.media.AnalyticsNetworkHelper;

import javax.inject.Provider;

import q70.d_2;

public final class DefaultOnlineMediaClientBlocking_Factory implements d_2 {
    private final Provider<AnalyticsNetworkHelper> analyticsNetworkHelperProvider;
    private final Provider<DrmCapabilityProvider> drmCapabilityProvider;
    private final Provider<ConverterProvider> convertersProvider;
    private final Provider<AccessTokenProvider> tokenProvider;
    /**
     * Converter and ConverterProvider are separate dependencies: the general converter provider is
     * passed second to the client constructor, while this playlist converter is passed last.
     */
    private final Provider<Converter> playlistConverterProvider;
    private final Provider<PbsGenerator> pbsGeneratorProvider;
    private final Provider<DefaultAnalyticsPlaybackEventListener> defaultAnalyticsPlaybackEventListenerProvider;
    private final Provider<ErrorManager> errorManagerProvider;
    private final Provider<ConfigurationProvider> configurationProvider;

    /**
     * Keeps the providers unresolved; a null one is not detected here but raises a
     * NullPointerException when get calls it.
     */
    public DefaultOnlineMediaClientBlocking_Factory(
        Provider<ConfigurationProvider> configurationProvider,
        Provider<ConverterProvider> convertersProvider,
        Provider<AccessTokenProvider> tokenProvider,
        Provider<PbsGenerator> pbsGeneratorProvider,
        Provider<DefaultAnalyticsPlaybackEventListener> defaultAnalyticsPlaybackEventListenerProvider,
        Provider<AnalyticsNetworkHelper> analyticsNetworkHelperProvider,
        Provider<DrmCapabilityProvider> drmCapabilityProvider,
        Provider<ErrorManager> errorManagerProvider,
        Provider<Converter> playlistConverterProvider) {
        this.configurationProvider = configurationProvider;
        this.convertersProvider = convertersProvider;
        this.tokenProvider = tokenProvider;
        this.pbsGeneratorProvider = pbsGeneratorProvider;
        this.defaultAnalyticsPlaybackEventListenerProvider = defaultAnalyticsPlaybackEventListenerProvider;
        this.analyticsNetworkHelperProvider = analyticsNetworkHelperProvider;
        this.drmCapabilityProvider = drmCapabilityProvider;
        this.errorManagerProvider = errorManagerProvider;
        this.playlistConverterProvider = playlistConverterProvider;
    }

    /**
     * Takes the constructor's parameters one for one, in the same order.
     */
    public static DefaultOnlineMediaClientBlocking_Factory create(
        Provider<ConfigurationProvider> configurationProvider,
        Provider<ConverterProvider> convertersProvider,
        Provider<AccessTokenProvider> tokenProvider,
        Provider<PbsGenerator> pbsGeneratorProvider,
        Provider<DefaultAnalyticsPlaybackEventListener> defaultAnalyticsPlaybackEventListenerProvider,
        Provider<AnalyticsNetworkHelper> analyticsNetworkHelperProvider,
        Provider<DrmCapabilityProvider> drmCapabilityProvider,
        Provider<ErrorManager> errorManagerProvider,
        Provider<Converter> playlistConverterProvider) {
        return new DefaultOnlineMediaClientBlocking_Factory(
            configurationProvider,
            convertersProvider,
            tokenProvider,
            pbsGeneratorProvider,
            defaultAnalyticsPlaybackEventListenerProvider,
            analyticsNetworkHelperProvider,
            drmCapabilityProvider,
            errorManagerProvider,
            playlistConverterProvider);
    }

    /**
     * Constructs the client directly from already resolved values, in the client constructor's
     * order, which the argument list in get must follow.
     */
    public static DefaultOnlineMediaClientBlocking newInstance(ConfigurationProvider configurationProvider,
        ConverterProvider convertersProvider,
        AccessTokenProvider tokenProvider,
        PbsGenerator pbsGenerator,
        DefaultAnalyticsPlaybackEventListener defaultAnalyticsPlaybackEventListener,
        AnalyticsNetworkHelper analyticsNetworkHelper,
        DrmCapabilityProvider drmCapabilityProvider,
        ErrorManager errorManager,
        Converter playlistConverter) {
        return new DefaultOnlineMediaClientBlocking(
            configurationProvider,
            convertersProvider,
            tokenProvider,
            pbsGenerator,
            defaultAnalyticsPlaybackEventListener,
            analyticsNetworkHelper,
            drmCapabilityProvider,
            errorManager,
            playlistConverter);
    }

    @Override
    public DefaultOnlineMediaClientBlocking get() {
        // Arguments are evaluated left to right, so configuration is resolved first and the
        // playlist converter last; an exception from any provider stops the call before a client
        // exists. Nothing is cached here, so each call builds a new client from whatever the
        // providers return at that moment.
        return newInstance(
            this.configurationProvider.get(),
            this.convertersProvider.get(),
            this.tokenProvider.get(),
            this.pbsGeneratorProvider.get(),
            this.defaultAnalyticsPlaybackEventListenerProvider.get(),
            this.analyticsNetworkHelperProvider.get(),
            this.drmCapabilityProvider.get(),
            this.errorManagerProvider.get(),
            this.playlistConverterProvider.get());
    }
}
