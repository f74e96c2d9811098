/*
 * Hands a configuration component, a podcast show API and a layout API to the given EntityModule's
 * providePodcast and returns the repository it builds. The static method keeps no state, so each
 * call delegates anew.
 */
package app.injection2;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;
import com.evtetec.api.unison.entity.podcast.PodcastShowApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.evtetec.velmedex.application.injection.service.ConfigurationComponent;
import com.evtetec.velmedex.entity.layout.PodcastEntityLayoutRepository;

public abstract class PodcastModule implements Factory<PodcastEntityLayoutRepository> {
  
  /**
   * Takes the component, the podcast show API and the layout API together.
   */
  public static PodcastEntityLayoutRepository providePodcast(EntityModule instance,
      ConfigurationComponent appComponent, PodcastShowApi podcastShowApi, EntityLayoutApi layoutApi) {
    // Dagger's check throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePodcast(appComponent, podcastShowApi, layoutApi));
  }
}
