/*
 * Builds an AdsProvider on each get(). It reads the catalog from keyProvider, passes it to
 * AdsModule.provideAdsProvider, and fails the null check if the module returns null. The static
 * provideResolver lets callers skip the Provider and pass a catalog directly.
 */
package app.injection;

import com.evtetec.cuento.ad.display.DisplayAdBinderSourceCatalog;

import dagger.internal.Provider;

import contracts.AdsProvider;

/**
 * Supplies the contracts.AdsProvider through AdsModule.provideAdsProvider. keyProvider must yield the
 * DisplayAdBinderSourceCatalog, or the cast in get() fails.
 */
public final class ResolverFactory implements dagger.internal.Factory {
   public final AdsModule module;

   /**
    * It is read lazily, once per get(), and never during construction.
    */
   public final Provider keyProvider;

   public ResolverFactory(AdsModule module, Provider keyProvider) {
      this.module = module;
      this.keyProvider = keyProvider;
   }

   public static ResolverFactory create(AdsModule module, Provider keyProvider) {
      return new ResolverFactory(module, keyProvider);
   }

   public static AdsProvider provideResolver(AdsModule module, DisplayAdBinderSourceCatalog key) {
      // The module's result is not stored, so repeated get() calls yield whatever the module
      // returns each time.
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAdsProvider(key));
   }

   @Override
   public AdsProvider get() {
      return provideResolver(this.module, (DisplayAdBinderSourceCatalog)this.keyProvider.get());
   }
}
