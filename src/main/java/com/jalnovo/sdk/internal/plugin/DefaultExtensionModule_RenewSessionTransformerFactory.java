/*
 * Supplies RenewSessionTransformers by calling DefaultExtensionModule.renewSessionTransformer with
 * a PluginRegistry taken from a provider on each get call, then passing the result through f_2.e
 * and casting it.
 */
package com.jalnovo.sdk.internal.plugin;

import com.jalnovo.sdk.plugin.PluginRegistry;
import com.jalnovo.sdk.session.RenewSessionTransformers;

import javax.inject.Provider;

import q70.d_2;
import q70.f_2;

public final class DefaultExtensionModule_RenewSessionTransformerFactory implements d_2 {
    private final DefaultExtensionModule module;
    private final Provider<PluginRegistry> registryProvider;

    /**
     * Holds the module instance and the registry provider; the registry is not resolved until get.
     */
    public DefaultExtensionModule_RenewSessionTransformerFactory(DefaultExtensionModule defaultExtensionModule, Provider<PluginRegistry> provider) {
        this.module = defaultExtensionModule;
        this.registryProvider = provider;
    }

    public static DefaultExtensionModule_RenewSessionTransformerFactory create(DefaultExtensionModule defaultExtensionModule, Provider<PluginRegistry> provider) {
        return new DefaultExtensionModule_RenewSessionTransformerFactory(defaultExtensionModule, provider);
    }

    /**
     * The module method does the real work; this static form lets callers supply the module and
     * registry without a factory instance.
     */
    public static RenewSessionTransformers renewSessionTransformer(DefaultExtensionModule defaultExtensionModule, PluginRegistry pluginRegistry) {
        return (RenewSessionTransformers) f_2.e(defaultExtensionModule.renewSessionTransformer(pluginRegistry));
    }

    @Override
    public RenewSessionTransformers get() {
        return renewSessionTransformer(this.module, this.registryProvider.get());
    }
}
