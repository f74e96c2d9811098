/*
 * Supplies a raw Map from MapModule.map, which takes no inputs. get forwards the stored module to
 * the static method, which rejects null; ContentProviderFactory consumes a Map.
 */
package app.injection2;

import dagger.internal.Preconditions;

import java.util.Map;

public final class MapFactory implements dagger.internal.Factory<Map> {
  public final MapModule module;

  public MapFactory(MapModule module) {
    this.module = module;
  }

  @Override
  public Map get() {
    return provideMap(module);
  }

  public static MapFactory create(MapModule module) {
    return new MapFactory(module);
  }

  public static Map provideMap(MapModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.map());
  }
}
