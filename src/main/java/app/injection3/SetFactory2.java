/*
 * Yields a raw Set from FeatureModule.provideSetElements for a SetSource resolved again on each
 * get; the element type is not fixed here, and a null result throws. ActivityFactory2 takes a raw
 * Set as its last input.
 */
package app.injection3;

import dagger.internal.Provider;
import sets.SetSource;
import java.util.Set;

public final class SetFactory2 implements dagger.internal.Factory<Set> {
  public final FeatureModule module;

  public final Provider<SetSource> sourceProvider;

  public SetFactory2(FeatureModule module, Provider<SetSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static SetFactory2 create(FeatureModule module,
      Provider<SetSource> sourceProvider) {
    return new SetFactory2(module, sourceProvider);
  }

  public static Set provideInstance(FeatureModule module,
      SetSource source) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSetElements(source));
  }

  @Override
  public Set get() {
    return provideInstance(module, sourceProvider.get());
  }
}
