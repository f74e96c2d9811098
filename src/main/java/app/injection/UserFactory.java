/*
 * Supplies a MuteService from DataModule.provideMuteService, which takes no inputs. Each get()
 * calls the module again and throws NullPointerException on a null result.
 */
package app.injection;

import mute.MuteService;

public final class UserFactory implements dagger.internal.Factory {
   public final DataModule module;

   public UserFactory(DataModule module) {
      this.module = module;
   }

   public static UserFactory create(DataModule module) {
      return new UserFactory(module);
   }

   public static MuteService provideUser(DataModule module) {
      return (MuteService)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideMuteService());
   }

   @Override
   public MuteService get() {
      return provideUser(this.module);
   }
}
