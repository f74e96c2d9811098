/*
 * Supplies a FeatureContextBuilder.Builder by calling the module's createAnalyticsEventBuilder. It
 * takes no other input, and each get() calls the module again rather than reusing an earlier
 * builder.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import featurecontext.FeatureContextBuilder;

public final class ModelFactory implements Factory<FeatureContextBuilder.Builder> {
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
        return Preconditions.checkNotNullFromProvides(component.createAnalyticsEventBuilder());
    }
}
