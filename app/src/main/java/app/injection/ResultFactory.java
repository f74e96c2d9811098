/*
 * Adapts AppModule.provideListFocus to the dagger.internal.Factory interface. get() takes a
 * PrismGridConfiguration from requestProvider and a ListFocusConfiguration from stateProvider,
 * hands both to the module, and returns the result once it has passed a null check. Nothing is
 * cached, so every get() call asks both providers and the module again.
 */
package app.injection;

import dagger.internal.Provider;

import prism.PrismGridConfiguration;

import cards.compose.lists.ListFactoryConfiguration;
import cards.compose.lists.ListFocusConfiguration;

/**
 * Supplies ListFactoryConfiguration through AppModule.provideListFocus, built from a PrismGridConfiguration
 * and a ListFocusConfiguration.
 */
public final class ResultFactory implements dagger.internal.Factory {
   public final AppModule module;

   public final Provider requestProvider;

   public final Provider stateProvider;

   public ResultFactory(AppModule module, Provider requestProvider, Provider stateProvider) {
      this.module = module;
      this.requestProvider = requestProvider;
      this.stateProvider = stateProvider;
   }

   public static ResultFactory create(AppModule module, Provider requestProvider, Provider stateProvider) {
      return new ResultFactory(module, requestProvider, stateProvider);
   }

   public static ListFactoryConfiguration provideResult(AppModule module, PrismGridConfiguration request, ListFocusConfiguration configuration) {
      // checkNotNullFromProvides throws a NullPointerException if provideListFocus returns null,
      // so a null list configuration fails here rather than later in the consumer.
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideListFocus(request, configuration));
   }

   @Override
   public ListFactoryConfiguration get() {
      return provideResult(this.module, (PrismGridConfiguration)this.requestProvider.get(), (ListFocusConfiguration)this.stateProvider.get());
   }
}
