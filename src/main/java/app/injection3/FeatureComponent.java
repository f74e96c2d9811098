/*
 * Adds nothing to ComponentInjector; its nested builder adds nothing either.
 */
package app.injection3;

public interface FeatureComponent extends injector.ComponentInjector {

    public interface FeatureBuilder extends injector.ComponentInjector.Builder {
    }
}
