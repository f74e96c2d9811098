/*
 * Supplies a fixed toolbar title through the shared INSTANCE; each title() call builds a new
 * Literal with the same text.
 */
package app.quavoza.di;

import toolbar.ToolbarTitle;
import toolbar.ToolbarTitleProvider;

public final class QuavoZaToolbarProvider implements ToolbarTitleProvider {
  public static final QuavoZaToolbarProvider INSTANCE = new QuavoZaToolbarProvider();

  @Override
  public ToolbarTitle title() {
    return new ToolbarTitle.Literal("Manage Interests");
  }
}
