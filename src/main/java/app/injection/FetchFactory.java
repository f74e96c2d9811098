/*
 * Hands two unresolved Providers to DataModule.provideFetch, so the module decides when the source
 * and the feed are created.
 */
package app.injection;

import fetch.Fetch;

import javax.inject.Provider;

public abstract class FetchFactory implements dagger.internal.Factory {
   public static Fetch provideFetch(DataModule module, Provider source, Provider feed) {
      return (Fetch)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideFetch(source, feed));
   }
}
