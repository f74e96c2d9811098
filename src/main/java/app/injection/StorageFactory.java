/*
 * Null-checks the Storage that DataModule.provideStorage returns; this static method is the
 * class's only member.
 */
package app.injection;

import storage.Storage;

public abstract class StorageFactory implements dagger.internal.Factory {
   public static Storage provideStorage(DataModule module) {
      return (Storage)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideStorage());
   }
}
