/*
 * Static helper that obtains an AppStore from AppModule2 for the Application; a null store raises
 * NullPointerException.
 */
package app.injection2;

import android.app.Application;

import c10.AppStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StorageModule implements Factory<AppStore> {
  
  public static AppStore provideStorage(AppModule2 instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppStore(application));
  }
}
