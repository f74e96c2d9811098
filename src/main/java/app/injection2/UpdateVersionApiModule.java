/*
 * Static provider that asks UpdateVersionService for an UpdateVersionApi over the given ApiClient
 * and rejects a null result with a NullPointerException.
 */
package app.injection2;

import app.api.ApiClient;

import com.evtetec.libupdate.api.UpdateVersionApi;

import dagger.internal.Preconditions;

public abstract class UpdateVersionApiModule implements dagger.internal.Factory<UpdateVersionApi> {
  public static UpdateVersionApi provideUpdateVersionApi(
      UpdateVersionService instance, ApiClient api) {
    return Preconditions.checkNotNullFromProvides(instance.updateVersionApi(api));
  }
}
