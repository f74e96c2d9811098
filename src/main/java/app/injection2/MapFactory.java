package app.injection2;

import de0.f;

import java.util.Map;

/**
 * Supplies the raw Map that ContentProviderFactory takes. Its element types are not checked at
 * compile time.
 */
public final class MapFactory implements de0.d<Map> {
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
    return f.e(instance.map());
  }
}
