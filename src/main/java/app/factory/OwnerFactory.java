/*
 * Obtains the VideoFocusManagerViewModel from PlayerModule for a given ViewModelStoreOwner. The
 * owner comes from a provider that is fetched again on each get(). The static provideOwner throws
 * a NullPointerException if the module returns null.
 */
package app.factory;

import androidx.lifecycle.ViewModelStoreOwner;

import dagger.internal.Provider;

import focus.VideoFocusManagerViewModel;

public final class OwnerFactory implements dagger.internal.Factory {
    public final PlayerModule module;
    /**
     * Source of the ViewModelStoreOwner handed to the module. It is resolved only when get() runs,
     * not when the factory is built.
     */
    public final Provider<ViewModelStoreOwner> owner;

    public OwnerFactory(PlayerModule module2, Provider<ViewModelStoreOwner> provider) {
        this.module = module2;
        this.owner = provider;
    }

    public static OwnerFactory create(PlayerModule module2, Provider<ViewModelStoreOwner> provider) {
        OwnerFactory ownerFactory = new OwnerFactory(module2, provider);
        return ownerFactory;
    }

    /**
     * Because this method is static, a caller that already holds the owner can skip the factory
     * instance entirely.
     */
    public static VideoFocusManagerViewModel provideOwner(PlayerModule module2, ViewModelStoreOwner viewModelStoreOwnerHolder) {
        VideoFocusManagerViewModel videoStickyManageState = (VideoFocusManagerViewModel) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideFocusViewModel(viewModelStoreOwnerHolder));
        return videoStickyManageState;
    }

    @Override
    public VideoFocusManagerViewModel get() {
        return provideOwner(this.module, (ViewModelStoreOwner) this.owner.get());
    }
}
