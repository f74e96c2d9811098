package app.injection2;

import app.browse.BrowseLandingRepository;
import app.browse.SearchSettings;

import com.evtetec.api.unison.BrowseLandingApi;

import de0.f;

/**
 * Abstract; builds a BrowseLandingRepository from ApiModule over the landing API and
 * SearchSettings.
 */
public abstract class BrowseLandingModule implements de0.d<BrowseLandingRepository> {
  public static BrowseLandingRepository provideBrowseLanding(ApiModule module,
      BrowseLandingApi api, SearchSettings store) {
    return f.e(module.browseLanding(api, store));
  }
}
