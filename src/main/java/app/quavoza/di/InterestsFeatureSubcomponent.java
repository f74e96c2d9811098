/*
 * Declares an interface and a nested Builder that have no members and only extend be0 types.
 */
package app.quavoza.di;

public interface InterestsFeatureSubcomponent extends be0.b_2 {
  interface Builder extends be0.b_2.a_2 {
  }
}
