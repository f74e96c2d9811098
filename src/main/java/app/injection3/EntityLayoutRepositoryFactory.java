package app.injection3;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;

import inject.BindingFactory;
import inject.Bindings;

import app.feed.EntityLayoutRepository;

/**
 * Abstract, with no instance members, so only the static method is usable. Callers supply the
 * EntityLayoutApi themselves.
 */
public abstract class EntityLayoutRepositoryFactory implements BindingFactory {

  public static EntityLayoutRepository proxyProvideEntityLayoutRepository(
      FeedNetworkModule instance, EntityLayoutApi feed) {
    return (EntityLayoutRepository) Bindings.requireProvided(instance.provideEntityLayoutRepository(feed));
  }
}
