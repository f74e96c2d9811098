/*
 * Builds a Courier through GroupContextModule.createCourier from a Group and a
 * GroupContext.Builder, which is the type ConfigProviderFactory makes from the same module type.
 * On every call, get resolves the group first and then the builder, and a null Courier throws.
 * ActivityFactory2 takes a Courier among its inputs.
 */
package app.injection3;

import content.Group;
import groups.GroupContext;
import dagger.internal.Provider;
import courier.Courier;

public final class ViewFactory implements dagger.internal.Factory<Courier> {
  public final GroupContextModule module;

  public final Provider<Group> groupProvider;

  public final Provider<GroupContext.Builder> resultProvider;

  public ViewFactory(GroupContextModule module, Provider<Group> groupProvider,
      Provider<GroupContext.Builder> resultProvider) {
    this.module = module;
    this.groupProvider = groupProvider;
    this.resultProvider = resultProvider;
  }

  public static ViewFactory create(GroupContextModule module,
      Provider<Group> groupProvider, Provider<GroupContext.Builder> resultProvider) {
    return new ViewFactory(module, groupProvider, resultProvider);
  }

  public static Courier provideInstance(GroupContextModule module,
      Group group, GroupContext.Builder result) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createCourier(group, result));
  }

  @Override
  public Courier get() {
    return provideInstance(module, groupProvider.get(), resultProvider.get());
  }
}
