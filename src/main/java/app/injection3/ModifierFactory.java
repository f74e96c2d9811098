/*
 * Exposes CoreModule.provideModifier as a Modifier factory. Each get() yields a new
 * DefaultModifier from that method, so the null check in the proxy never fires.
 */
package app.injection3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ui.Modifier;

public final class ModifierFactory implements Factory {
  public final CoreModule module;

  public ModifierFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Modifier get() {
    return proxyProvideModifier(module);
  }

  public static ModifierFactory create(CoreModule module) {
    return new ModifierFactory(module);
  }

  public static Modifier proxyProvideModifier(CoreModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideModifier());
  }
}
