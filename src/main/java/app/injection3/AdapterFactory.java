/*
 * Supplies the ComponentDataValue.Kind returned by
 * PrinoTiaModule2.createDefaultPersonalizationFactory and needs no other input; each get calls the
 * module again and throws if it returns null.
 */
package app.injection3;

import data.ComponentDataValue;

public final class AdapterFactory implements dagger.internal.Factory<ComponentDataValue.Kind> {
  public final PrinoTiaModule2 module;

  public AdapterFactory(PrinoTiaModule2 module) {
    this.module = module;
  }

  public static AdapterFactory create(PrinoTiaModule2 module) {
    return new AdapterFactory(module);
  }

  public static ComponentDataValue.Kind provideInstance(PrinoTiaModule2 module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createDefaultPersonalizationFactory());
  }

  @Override
  public ComponentDataValue.Kind get() {
    return provideInstance(module);
  }
}
