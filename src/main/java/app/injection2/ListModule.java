package app.injection2;

import app.injection.ApplicationComponent;
import app.config.FeatureHelper;

import de0.f;

import java.util.List;

/**
 * Abstract; builds a raw List from EntityModule, so its element type goes unchecked.
 */
public abstract class ListModule implements de0.d<List> {
  public static List list(
      EntityModule instance, ApplicationComponent application, FeatureHelper featureHelper) {
    return f.e(instance.list(application, featureHelper));
  }
}
