/*
 * An Injector subtype with a nested, empty Builder, declaring nothing beyond Injector's members.
 */
package app.injection3;

import injector.Injector;

public interface SearchSubcomponent extends Injector {

    interface Builder extends Injector.Builder {
    }
}
