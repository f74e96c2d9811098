/*
 * Hands out a DefaultModifier as the Modifier, creating a new instance on each call.
 */
package app.injection3;

import styling.DefaultModifier;

import ui.Modifier;

public final class CoreModule {

  public final Modifier provideModifier() {
    return new DefaultModifier();
  }
}
