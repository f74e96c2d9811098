/*
 * Produces an ActivityComponent by handing an AppCompatActivity and an ActivityComponent.Builder
 * to ComposeSubcomponentModule.provideComposeSubcomponent. get() asks the activity provider before
 * the builder provider, then forwards both values unchanged. The builder is received rather than
 * created here, so whoever binds builderProvider decides which builder the module gets.
 */
package app.injection3;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import scopes.ActivityComponent;

public final class ActivityFactory implements Factory {
  public final ComposeSubcomponentModule module;

  public final Provider<AppCompatActivity> activityProvider;

  public final Provider<ActivityComponent.Builder> builderProvider;

  public ActivityFactory(ComposeSubcomponentModule module,
      Provider<AppCompatActivity> activityProvider,
      Provider<ActivityComponent.Builder> builderProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.builderProvider = builderProvider;
  }

  @Override
  public ActivityComponent get() {
    return proxyProvideActivityComponent(module, activityProvider.get(), builderProvider.get());
  }

  public static ActivityFactory create(ComposeSubcomponentModule module,
      Provider<AppCompatActivity> activityProvider,
      Provider<ActivityComponent.Builder> builderProvider) {
    return new ActivityFactory(module, activityProvider, builderProvider);
  }

  /**
   * A null result throws NullPointerException before the cast. A result that is not an
   * ActivityComponent fails the cast with ClassCastException.
   */
  public static ActivityComponent proxyProvideActivityComponent(ComposeSubcomponentModule instance,
      AppCompatActivity activity, ActivityComponent.Builder builder) {
    return (ActivityComponent) Preconditions.checkNotNullFromProvides(instance.provideComposeSubcomponent(activity, builder));
  }
}
