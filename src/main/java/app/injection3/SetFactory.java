/*
 * Exposes PrinoTiaModule.provideDefaultSet as a factory of a raw Set, with no provider inputs.
 */
package app.injection3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public final class SetFactory implements Factory {
  public final PrinoTiaModule module;

  public SetFactory(PrinoTiaModule module) {
    this.module = module;
  }

  @Override
  public Set get() {
    return proxyProvideSet(module);
  }

  public static SetFactory create(PrinoTiaModule module) {
    return new SetFactory(module);
  }

  /**
   * Element types are unchecked because Set is raw. A null Set throws NullPointerException.
   */
  public static Set proxyProvideSet(PrinoTiaModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDefaultSet());
  }
}
