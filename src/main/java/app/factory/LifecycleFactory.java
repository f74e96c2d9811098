/*
 * Supplies a StickyPlayerStateManager that VideoModule assembles from a ViewModelStoreOwner, a
 * Lifecycle and a StickyVideoRelay. Each of the three inputs is held as a provider. get() fetches
 * all of them on every call, in the order owner, lifecycle, relay, and passes them to the static
 * provideLifecycle, which rejects a null result.
 */
package app.factory;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStoreOwner;

import dagger.internal.Provider;

import relay.StickyVideoRelay;

import playback.StickyPlayerStateManager;

public final class LifecycleFactory implements dagger.internal.Factory {
    /**
     * Provider of the StickyVideoRelay, which is the third module argument.
     */
    public final Provider<StickyVideoRelay> config;
    /**
     * Provider of the Lifecycle, which is the second module argument.
     */
    public final Provider<Lifecycle> lifecycle;
    public final VideoModule module;
    /**
     * Provider of the ViewModelStoreOwner, which is the first module argument.
     */
    public final Provider<ViewModelStoreOwner> owner;

    public LifecycleFactory(VideoModule module2, Provider<ViewModelStoreOwner> provider, Provider<Lifecycle> provider2, Provider<StickyVideoRelay> provider3) {
        this.module = module2;
        this.owner = provider;
        this.lifecycle = provider2;
        this.config = provider3;
    }

    public static LifecycleFactory create(VideoModule module2, Provider<ViewModelStoreOwner> provider, Provider<Lifecycle> provider2, Provider<StickyVideoRelay> provider3) {
        LifecycleFactory lifecycleFactory = new LifecycleFactory(module2, provider, provider2, provider3);
        return lifecycleFactory;
    }

    /**
     * Because this method is static, it can be called with values already resolved and no factory
     * instance. The check throws a NullPointerException if the module returns null.
     */
    public static StickyPlayerStateManager provideLifecycle(VideoModule module2, ViewModelStoreOwner viewModelStoreOwnerHolder, Lifecycle appStateMonitor, StickyVideoRelay stickyVideoRelay) {
        StickyPlayerStateManager stickyPlayerStateManager = (StickyPlayerStateManager) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideStickyPlayerStateManager(viewModelStoreOwnerHolder, appStateMonitor, stickyVideoRelay));
        return stickyPlayerStateManager;
    }

    @Override
    public StickyPlayerStateManager get() {
        return provideLifecycle(this.module, (ViewModelStoreOwner) this.owner.get(), (Lifecycle) this.lifecycle.get(), (StickyVideoRelay) this.config.get());
    }
}
