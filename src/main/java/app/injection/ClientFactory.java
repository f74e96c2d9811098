/*
 * Supplies a PhotoDeepLinkFactory from PinwheelModule.createPhotoDeepLinkFactory, which takes no
 * inputs, so this factory needs only the module.
 */
package app.injection;

import deeplink.PhotoDeepLinkFactory;

public final class ClientFactory implements dagger.internal.Factory {
   public final PinwheelModule module;

   public ClientFactory(PinwheelModule module) {
      this.module = module;
   }

   public static ClientFactory create(PinwheelModule module) {
      return new ClientFactory(module);
   }

   public static PhotoDeepLinkFactory provideClient(PinwheelModule module) {
      return (PhotoDeepLinkFactory)dagger.internal.Preconditions.checkNotNullFromProvides(module.createPhotoDeepLinkFactory());
   }

   @Override
   public PhotoDeepLinkFactory get() {
      // Nothing is cached here, so every get() calls createPhotoDeepLinkFactory again.
      return provideClient(this.module);
   }
}
