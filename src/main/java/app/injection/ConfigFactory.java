/*
 * Offers only a static method, which null-checks the FeatureConfig.Builder that
 * DataModule.provideFeatureConfigBuilder returns for a given subcomponent. Because the class is
 * abstract, it cannot be instantiated.
 */
package app.injection;

import features.FeatureConfig;

import app.injection2.FeatureConfigurationSubcomponent;

public abstract class ConfigFactory implements dagger.internal.Factory {
   public static FeatureConfig.Builder provideConfig(DataModule module, FeatureConfigurationSubcomponent feature) {
      return (FeatureConfig.Builder)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideFeatureConfigBuilder(feature));
   }
}
