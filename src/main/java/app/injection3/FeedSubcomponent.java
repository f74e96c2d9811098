/*
 * An Injector subtype with a nested Builder, adding nothing beyond Injector's members.
 */
package app.injection3;

import injector.Injector;

public interface FeedSubcomponent extends Injector {

  interface Builder extends Injector.Builder {
  }
}
