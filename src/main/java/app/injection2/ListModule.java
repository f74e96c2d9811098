/*
 * Static provider that asks EntityModule for a raw List from the ApplicationComponent and a
 * FeatureHelper; a null result throws a NullPointerException. EntityLayoutModule takes a raw List
 * as its last input.
 */
package app.injection2;

import app.injection.ApplicationComponent;
import app.config.FeatureHelper;

import dagger.internal.Preconditions;

import java.util.List;

public abstract class ListModule implements dagger.internal.Factory<List> {
  public static List list(
      EntityModule instance, ApplicationComponent application, FeatureHelper featureHelper) {
    return Preconditions.checkNotNullFromProvides(instance.list(application, featureHelper));
  }
}
