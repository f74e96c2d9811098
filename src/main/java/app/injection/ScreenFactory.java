/*
 * Supplies a Screen by passing the Screen.Builder from builderProvider to UiModule.provideScreen.
 * Every get() resolves a builder and calls the module again.
 */
package app.injection;

import dagger.internal.Provider;

public final class ScreenFactory implements dagger.internal.Factory {
   public final UiModule module;

   public final Provider builderProvider;

   public ScreenFactory(UiModule module, Provider builderProvider) {
      this.module = module;
      this.builderProvider = builderProvider;
   }

   public static ScreenFactory create(UiModule module, Provider builderProvider) {
      return new ScreenFactory(module, builderProvider);
   }

   public static Screen provideScreen(UiModule module, Screen.Builder builder) {
      return (Screen)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideScreen(builder));
   }

   @Override
   public Screen get() {
      // A value that is not a Screen.Builder fails the cast, and a null Screen from the module
      // throws NullPointerException.
      return provideScreen(this.module, (Screen.Builder)this.builderProvider.get());
   }
}
