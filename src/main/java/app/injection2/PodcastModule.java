package app.injection2;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;
import com.evtetec.api.unison.entity.podcast.PodcastShowApi;

import de0.Factory;
import de0.Preconditions;

import qb.PodcastService;

public abstract class PodcastModule implements Factory<PodcastService> {
  
  /**
   * Takes the component, the podcast show API and the layout API together.
   */
  public static PodcastService providePodcast(EntityModule instance,
      AppComponent appComponent, PodcastShowApi podcastShowApi, EntityLayoutApi layoutApi) {
    return Preconditions.e(instance.providePodcast(appComponent, podcastShowApi, layoutApi));
  }
}
