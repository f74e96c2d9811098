/*
 * Forwards a resolved QuavoZaActivity, through the static provide(), to
 * InterestsModule.provideInterestsComponent and throws NullPointerException when the module
 * returns null. get() resolves the activity again on every call, and the class keeps no cached
 * component.
 */
package app.quavoza.di;

import com.evtetec.velmedex.quavoza.QuavoZaActivity;

import dagger.internal.Provider;

import interests.InterestsComponent;

/**
 * Supplies an InterestsComponent built from the QuavoZaActivity alone.
 */
public final class InterestsViewFactory implements dagger.internal.Factory {
  public final InterestsModule module;

  public final Provider activityProvider;

  public InterestsViewFactory(InterestsModule module,
      Provider activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  public static InterestsViewFactory create(InterestsModule module,
      Provider activityProvider) {
    return new InterestsViewFactory(module, activityProvider);
  }

  public static InterestsComponent provide(InterestsModule instance,
      QuavoZaActivity activityProvider) {
    // The cast to InterestsComponent runs only after checkNotNullFromProvides has accepted the
    // module's result.
    return (InterestsComponent) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideInterestsComponent(activityProvider));
  }

  @Override
  public InterestsComponent get() {
    // The activity provider must yield a QuavoZaActivity, or this cast throws
    // ClassCastException.
    return provide(module, (QuavoZaActivity) activityProvider.get());
  }
}
