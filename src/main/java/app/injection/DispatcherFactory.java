/*
 * Supplies a Dispatcher by handing the StringHelper from schedulerProvider to
 * UiModule.provideDispatcher. Each get() repeats the lookup and the module call.
 */
package app.injection;

import dagger.internal.Provider;

import dispatch.Dispatcher;

import platform.StringHelper;

public final class DispatcherFactory implements dagger.internal.Factory {
   public final UiModule module;

   public final Provider schedulerProvider;

   public DispatcherFactory(UiModule module, Provider schedulerProvider) {
      this.module = module;
      this.schedulerProvider = schedulerProvider;
   }

   public static DispatcherFactory create(UiModule module, Provider schedulerProvider) {
      return new DispatcherFactory(module, schedulerProvider);
   }

   public static Dispatcher provideDispatcher(UiModule module, StringHelper helper) {
      // Throws NullPointerException when the module returns null, so this binding either yields a
      // non-null Dispatcher or fails.
      return (Dispatcher)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDispatcher(helper));
   }

   @Override
   public Dispatcher get() {
      return provideDispatcher(this.module, (StringHelper)this.schedulerProvider.get());
   }
}
