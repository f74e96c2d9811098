package app.injection2;

import app.api.ApiClient;

import com.evtetec.api.unison.BrowseLandingApi;

import de0.f;

/**
 * Abstract; builds the BrowseLandingApi that BrowseLandingModule takes, over an ApiClient.
 */
public abstract class BrowseLandingApiModule implements de0.d<BrowseLandingApi> {
  public static BrowseLandingApi provideBrowseLandingApi(ApiModule module, ApiClient api) {
    return f.e(module.browseLandingApi(api));
  }
}
