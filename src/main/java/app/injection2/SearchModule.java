package app.injection2;

import app.browse.SearchSettings;

import app.platform.SearchDependency;
import app.platform.StringHelper;

import de0.f;

/**
 * Abstract; builds the SearchSettings that BrowseLandingModule takes, from a StringHelper and a
 * SearchDependency.
 */
public abstract class SearchModule implements de0.d<SearchSettings> {
  public static SearchSettings search(ApiModule instance, StringHelper location,
      SearchDependency dependency) {
    return f.e(instance.search(location, dependency));
  }
}
