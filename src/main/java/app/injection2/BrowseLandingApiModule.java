/*
 * Holds only a static provider that asks ApiModule for a BrowseLandingApi built on the given
 * ApiClient and rejects a null result.
 */
package app.injection2;

import app.api.ApiClient;

import com.evtetec.api.unison.BrowseLandingApi;

import dagger.internal.Preconditions;

public abstract class BrowseLandingApiModule implements dagger.internal.Factory<BrowseLandingApi> {
  public static BrowseLandingApi provideBrowseLandingApi(ApiModule module, ApiClient api) {
    return Preconditions.checkNotNullFromProvides(module.browseLandingApi(api));
  }
}
