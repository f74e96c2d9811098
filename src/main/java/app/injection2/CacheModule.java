package app.injection2;

import android.app.Application;

import c10.FeatureStore;

import de0.Factory;
import de0.Preconditions;

public abstract class CacheModule implements Factory<FeatureStore> {
  
  /**
   * Delegates to provideFeatureStore with the application and subcomponent.
   */
  public static FeatureStore provideCache(AppModule2 instance, Application application,
      FeatureConfigurationSubcomponent featureConfigurationSubcomponent) {
    return Preconditions.e(instance.provideFeatureStore(application, featureConfigurationSubcomponent));
  }
}
