package app.injection;

import storage.Storage;

public abstract class StorageFactory implements de0.d {
   /**
    * Takes no inputs and calls DataModule.provideStorage every time.
    */
   public static Storage provideStorage(DataModule module) {
      return (Storage)de0.f.e(module.provideStorage());
   }
}
