package app.di;

import de0.d;
import de0.f;

import featurecontext.FeatureContextBuilder;

/**
 * Depends only on the module, so get() has no providers to resolve. Each call returns whatever
 * createAnalyticsEventBuilder yields.
 */
public final class ModelFactory implements d<FeatureContextBuilder.Builder> {
    public final HomeFeedDependenciesModule component;

    public ModelFactory(HomeFeedDependenciesModule component) {
        this.component = component;
    }

    @Override
    public FeatureContextBuilder.Builder get() {
        return provideModel(component);
    }

    public static ModelFactory create(HomeFeedDependenciesModule component) {
        return new ModelFactory(component);
    }

    public static FeatureContextBuilder.Builder provideModel(HomeFeedDependenciesModule component) {
        return f.e(component.createAnalyticsEventBuilder());
    }
}
