/*
 * Calls AppModule.provideListFocusConfiguration on every get() and throws if the module returns
 * null.
 */
package app.injection;

import cards.compose.lists.ListFocusConfiguration;

/**
 * Supplies ListFocusConfiguration with no inputs. ResultFactory takes this type through its
 * stateProvider.
 */
public final class ReducerFactory implements dagger.internal.Factory {
   public final AppModule module;

   public ReducerFactory(AppModule module) {
      this.module = module;
   }

   public static ReducerFactory create(AppModule module) {
      return new ReducerFactory(module);
   }

   public static ListFocusConfiguration provideReducer(AppModule module) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideListFocusConfiguration());
   }

   @Override
   public ListFocusConfiguration get() {
      // Nothing is stored between calls, so whether one configuration instance is reused is
      // decided by AppModule alone.
      return provideReducer(this.module);
   }
}
