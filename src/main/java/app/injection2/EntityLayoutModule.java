/*
 * Static provider that asks EntityModule for an EntityLayout built from the AppComponent, an
 * EntityLayoutApi and a raw List, and throws a NullPointerException on a null result.
 */
package app.injection2;

import app.entity.EntityLayout;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;

import dagger.internal.Preconditions;

import java.util.List;

public abstract class EntityLayoutModule implements dagger.internal.Factory<EntityLayout> {
  public static EntityLayout entityLayout(EntityModule instance, AppComponent store,
      EntityLayoutApi api, List list) {
    return Preconditions.checkNotNullFromProvides(instance.entityLayout(store, api, list));
  }
}
