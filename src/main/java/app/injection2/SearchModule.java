/*
 * Static provider that builds SearchSettings from ApiModule.search with a StringHelper, here named
 * location, and a SearchDependency; a null result throws a NullPointerException.
 * BrowseLandingModule consumes SearchSettings.
 */
package app.injection2;

import app.browse.SearchSettings;

import app.platform.SearchDependency;
import app.platform.StringHelper;

import dagger.internal.Preconditions;

public abstract class SearchModule implements dagger.internal.Factory<SearchSettings> {
  public static SearchSettings search(ApiModule instance, StringHelper location,
      SearchDependency dependency) {
    return Preconditions.checkNotNullFromProvides(instance.search(location, dependency));
  }
}
