package app.injection;

import features.FeatureConfig;

import app.injection2.FeatureConfigurationSubcomponent;

public abstract class ConfigFactory implements de0.d {
   /**
    * Returns the builder type, not a FeatureConfig itself.
    */
   public static FeatureConfig.Builder provideConfig(DataModule module, FeatureConfigurationSubcomponent feature) {
      return (FeatureConfig.Builder)de0.f.e(module.provideFeatureConfigBuilder(feature));
   }
}
