/*
 * Supplies a Source from DataModule.provideSource, which needs no inputs. Each get() calls the
 * module again and throws NullPointerException if it returns null.
 */
package app.injection;

import source.Source;

public final class ProviderFactory implements dagger.internal.Factory {
   public final DataModule module;

   public ProviderFactory(DataModule module) {
      this.module = module;
   }

   public static ProviderFactory create(DataModule module) {
      return new ProviderFactory(module);
   }

   public static Source provideSource(DataModule module) {
      return (Source)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideSource());
   }

   @Override
   public Source get() {
      return provideSource(this.module);
   }
}
