/*
 * Holds only a static helper that asks FeedNetworkModule for an EntityLayoutRepository over an
 * EntityLayoutApi. Being abstract, the class has no instances and defines no get().
 */
package app.injection3;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.feed.EntityLayoutRepository;

public abstract class EntityLayoutRepositoryFactory implements Factory {

  public static EntityLayoutRepository proxyProvideEntityLayoutRepository(
      FeedNetworkModule instance, EntityLayoutApi feed) {
    return Preconditions.checkNotNullFromProvides(instance.provideEntityLayoutRepository(feed));
  }
}
