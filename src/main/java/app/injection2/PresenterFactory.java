/*
 * Builds a Presenter through ActionModule from two Dispatcher values, a foreground one and a
 * background one. get() resolves both providers on each call and forwards them to the static
 * providePresenter.
 */
package app.injection2;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import f20.Dispatcher;

import ow.Presenter;

public final class PresenterFactory implements Factory<Presenter> {
  public final ActionModule module;

  public final Provider<Dispatcher> dispatcherProvider;

  /**
   * Has the same type as dispatcherProvider, so only constructor position separates the two;
   * swapping them still compiles but hands the presenter its dispatchers reversed.
   */
  public final Provider<Dispatcher> backgroundDispatcherProvider;

  public PresenterFactory(
      ActionModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<Dispatcher> backgroundDispatcherProvider) {
    this.module = module;
    this.dispatcherProvider = dispatcherProvider;
    this.backgroundDispatcherProvider = backgroundDispatcherProvider;
  }

  @Override
  public Presenter get() {
    return providePresenter(
        module, dispatcherProvider.get(), backgroundDispatcherProvider.get());
  }

  public static PresenterFactory create(ActionModule module,
      Provider<Dispatcher> dispatcherProvider,
      Provider<Dispatcher> backgroundDispatcherProvider) {
    return new PresenterFactory(module, dispatcherProvider, backgroundDispatcherProvider);
  }

  public static Presenter providePresenter(
      ActionModule instance, Dispatcher dispatcher, Dispatcher backgroundDispatcher) {
    // Throws NullPointerException on a null presenter.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(dispatcher, backgroundDispatcher));
  }
}
