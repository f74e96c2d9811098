/*
 * Passes the API client, FeedPaging and the ApplicationComponent to DataModule.provideFeed and
 * rejects a null Feed. This static method is the class's only member.
 */
package app.injection;

import com.evtetec.api.unison.component.PrinoTiaApi;

import feed.Feed;

import paging.FeedPaging;

public abstract class FeedFactory implements dagger.internal.Factory {
   public static Feed provideFeed(DataModule module, PrinoTiaApi api, FeedPaging paging, ApplicationComponent provider) {
      return (Feed)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideFeed(api, paging, provider));
   }
}
