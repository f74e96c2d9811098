/*
 * Supplies a raw List for injection by giving the AppCompatActivity, fetched from activityProvider
 * on every get(), to FragmentFeedModule's action-list method. The constructor and create only
 * store the module and provider. The static proxy makes the module call and can also be used
 * without a factory instance.
 */
package app.injection3;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ActionListFactory implements Factory {
  public final FragmentFeedModule module;

  public final Provider<AppCompatActivity> activityProvider;

  public ActionListFactory(FragmentFeedModule module, Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public List get() {
    return proxyProvideList(module, activityProvider.get());
  }

  public static ActionListFactory create(FragmentFeedModule module,
      Provider<AppCompatActivity> activityProvider) {
    return new ActionListFactory(module, activityProvider);
  }

  /**
   * The List type is raw, so nothing here checks its element type. A null list throws
   * NullPointerException instead of being injected.
   */
  public static List proxyProvideList(FragmentFeedModule instance, AppCompatActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.provideBrazeActions(activity));
  }
}
