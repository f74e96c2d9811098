/*
 * Supplies a ViewBuilder by passing the ViewBuilder.Factory from builderProvider to
 * UiModule.provideViewBuilder and null-checking the result. Each get() resolves the factory and
 * calls the module again.
 */
package app.injection;

import dagger.internal.Provider;

public final class BuilderFactory implements dagger.internal.Factory {
   public final UiModule module;

   public final Provider builderProvider;

   public BuilderFactory(UiModule module, Provider builderProvider) {
      this.module = module;
      this.builderProvider = builderProvider;
   }

   public static BuilderFactory create(UiModule module, Provider builderProvider) {
      return new BuilderFactory(module, builderProvider);
   }

   public static ViewBuilder provideBuilder(UiModule module, ViewBuilder.Factory factory) {
      // Throws a NullPointerException if provideViewBuilder returns null, so a missing builder is
      // reported at this binding.
      return (ViewBuilder)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideViewBuilder(factory));
   }

   @Override
   public ViewBuilder get() {
      return provideBuilder(this.module, (ViewBuilder.Factory)this.builderProvider.get());
   }
}
