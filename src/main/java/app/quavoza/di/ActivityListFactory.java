/*
 * Supplies a raw List through InterestsFeatureModule.provideItems from the current
 * AppCompatActivity. get() resolves the activity on each call, and the static provide() rejects a
 * null list with NullPointerException.
 */
package app.quavoza.di;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Provider;

import java.util.List;

public final class ActivityListFactory implements dagger.internal.Factory {
  public final InterestsFeatureModule module;

  public final Provider activityProvider;

  public ActivityListFactory(InterestsFeatureModule module,
      Provider activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  public static ActivityListFactory create(InterestsFeatureModule module,
      Provider activityProvider) {
    return new ActivityListFactory(module, activityProvider);
  }

  public static List provide(InterestsFeatureModule instance,
      AppCompatActivity activityProvider) {
    // The List is raw, so its element types are not checked here.
    return (List) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideItems(activityProvider));
  }

  @Override
  public List get() {
    return provide(module, (AppCompatActivity) activityProvider.get());
  }
}
