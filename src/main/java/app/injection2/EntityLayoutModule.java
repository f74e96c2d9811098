package app.injection2;

import app.entity.EntityLayout;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;

import de0.f;

import java.util.List;

/**
 * Abstract; builds an EntityLayout from the component, the layout API and a raw List.
 */
public abstract class EntityLayoutModule implements de0.d<EntityLayout> {
  public static EntityLayout entityLayout(EntityModule instance, AppComponent store,
      EntityLayoutApi api, List list) {
    return f.e(instance.entityLayout(store, api, list));
  }
}
