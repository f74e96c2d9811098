package app.injection;

import ads.ResolverKey;

import dagger.internal.Provider;

import feed.Resolver;

/**
 * Supplies feed.Resolver through AdsModule.provideAdsProvider. keyProvider must yield a
 * ResolverKey, or the cast in get() fails.
 */
public final class ResolverFactory implements de0.d {
   public final AdsModule module;

   public final Provider keyProvider;

   public ResolverFactory(AdsModule module, Provider keyProvider) {
      this.module = module;
      this.keyProvider = keyProvider;
   }

   public static ResolverFactory create(AdsModule module, Provider keyProvider) {
      return new ResolverFactory(module, keyProvider);
   }

   public static Resolver provideResolver(AdsModule module, ResolverKey key) {
      return (Resolver)de0.f.e(module.provideAdsProvider(key));
   }

   @Override
   public Resolver get() {
      return provideResolver(this.module, (ResolverKey)this.keyProvider.get());
   }
}
