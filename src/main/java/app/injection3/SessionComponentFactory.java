/*
 * Creates a SessionComponent by passing the AppCompatActivity, a SessionComponent.Factory and the
 * ApplicationComponent to ActivityComponentModule.provideActivityComponent. get() asks the three
 * providers in that order on each call and keeps nothing between calls. The factory value is
 * stored in a field named builderProvider and received as builder, but its type is
 * SessionComponent.Factory.
 */
package app.injection3;

import androidx.appcompat.app.AppCompatActivity;

import app.injection.ApplicationComponent;
import app.injection.SessionComponent;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionComponentFactory implements Factory {
  public final ActivityComponentModule module;

  public final Provider<AppCompatActivity> activityProvider;

  public final Provider<SessionComponent.Factory> builderProvider;

  public final Provider<ApplicationComponent> applicationComponentProvider;

  public SessionComponentFactory(ActivityComponentModule module,
      Provider<AppCompatActivity> activityProvider,
      Provider<SessionComponent.Factory> builderProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.builderProvider = builderProvider;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public SessionComponent get() {
    return proxyProvideSessionComponent(module, activityProvider.get(), builderProvider.get(), applicationComponentProvider.get());
  }

  public static SessionComponentFactory create(ActivityComponentModule module,
      Provider<AppCompatActivity> activityProvider,
      Provider<SessionComponent.Factory> builderProvider,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new SessionComponentFactory(module, activityProvider, builderProvider, applicationComponentProvider);
  }

  /**
   * The result is typed SessionComponent with no cast, so the module method's return type must
   * already be assignable to it for this to compile. A null result throws NullPointerException.
   */
  public static SessionComponent proxyProvideSessionComponent(ActivityComponentModule instance,
      AppCompatActivity activity, SessionComponent.Factory builder, ApplicationComponent applicationComponent) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivityComponent(activity, builder, applicationComponent));
  }
}
