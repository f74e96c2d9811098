/*
 * Yields a raw Observable from FeatureModule.provideObservable by combining a Group with
 * ScreenArguments. On every call, get asks the group provider first and then the arguments
 * provider. ActivityFactory2 takes an Observable of this raw type as one of its inputs.
 */
package app.injection3;

import content.Group;
import dagger.internal.Provider;
import screen.ScreenArguments;
import io.reactivex.Observable;

public final class ObservableFactory implements dagger.internal.Factory<Observable> {
  public final FeatureModule module;

  public final Provider<Group> groupProvider;

  /**
   * Supplies the ScreenArguments, which is passed second to provideObservable.
   */
  public final Provider<ScreenArguments> resultProvider;

  public ObservableFactory(FeatureModule module, Provider<Group> groupProvider,
      Provider<ScreenArguments> resultProvider) {
    this.module = module;
    this.groupProvider = groupProvider;
    this.resultProvider = resultProvider;
  }

  public static ObservableFactory create(FeatureModule module,
      Provider<Group> groupProvider, Provider<ScreenArguments> resultProvider) {
    return new ObservableFactory(module, groupProvider, resultProvider);
  }

  public static Observable provideInstance(FeatureModule module,
      Group group, ScreenArguments result) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideObservable(group, result));
  }

  @Override
  public Observable get() {
    return provideInstance(module, groupProvider.get(), resultProvider.get());
  }
}
