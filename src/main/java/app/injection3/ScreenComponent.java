/*
 * Extends ComponentInjector without new members; ScreenBuilder likewise adds none.
 */
package app.injection3;

public interface ScreenComponent extends injector.ComponentInjector {

    public interface ScreenBuilder extends injector.ComponentInjector.Builder {
    }
}
