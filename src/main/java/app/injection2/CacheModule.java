/*
 * Static helper that asks AppModule2 for a FeatureStore built from the Application and a
 * FeatureConfigurationSubcomponent; a null result raises NullPointerException.
 */
package app.injection2;

import android.app.Application;

import c10.FeatureStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CacheModule implements Factory<FeatureStore> {
  
  public static FeatureStore provideCache(AppModule2 instance, Application application,
      FeatureConfigurationSubcomponent featureConfigurationSubcomponent) {
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureStore(application, featureConfigurationSubcomponent));
  }
}
