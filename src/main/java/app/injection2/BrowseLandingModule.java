/*
 * Builds the BrowseLandingRepository from ApiModule.browseLanding by combining a BrowseLandingApi
 * with SearchSettings. The static method throws a NullPointerException if the module returns null.
 */
package app.injection2;

import app.browse.BrowseLandingRepository;
import app.browse.SearchSettings;

import com.evtetec.api.unison.BrowseLandingApi;

import dagger.internal.Preconditions;

public abstract class BrowseLandingModule implements dagger.internal.Factory<BrowseLandingRepository> {
  public static BrowseLandingRepository provideBrowseLanding(ApiModule module,
      BrowseLandingApi api, SearchSettings store) {
    return Preconditions.checkNotNullFromProvides(module.browseLanding(api, store));
  }
}
