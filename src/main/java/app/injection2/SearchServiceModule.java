/*
 * Static helper that asks ApiModule for a SearchService built from a SearchApi, the Environment
 * and the application component, rejecting null with NullPointerException.
 */
package app.injection2;

import com.evtetec.api.unison.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.Environment;

import ww.SearchService;

public abstract class SearchServiceModule implements Factory<SearchService> {
  
  public static SearchService provideSearchService(ApiModule instance, SearchApi api,
      Environment environment, AppComponent appComponent) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchService(api, environment, appComponent));
  }
}
