/*
 * Produces a GroupContext.Builder from GroupContextModule.createGroupContextBuilder with no other
 * inputs; ViewFactory takes this same type as its second input, and a null from the module throws.
 */
package app.injection3;

import groups.GroupContext;

public final class ConfigProviderFactory implements dagger.internal.Factory<GroupContext.Builder> {
  public final GroupContextModule module;

  public ConfigProviderFactory(GroupContextModule module) {
    this.module = module;
  }

  public static ConfigProviderFactory create(GroupContextModule module) {
    return new ConfigProviderFactory(module);
  }

  public static GroupContext.Builder provideInstance(GroupContextModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createGroupContextBuilder());
  }

  @Override
  public GroupContext.Builder get() {
    return provideInstance(module);
  }
}
