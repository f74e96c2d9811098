package app.injection2;

import app.api.ApiClient;

import com.evtetec.libupdate.api.UpdateVersionApi;

import de0.f;

/**
 * Abstract with only a static method, so it is called without an instance.
 */
public abstract class UpdateVersionApiModule implements de0.d<UpdateVersionApi> {
  public static UpdateVersionApi provideUpdateVersionApi(
      UpdateVersionService instance, ApiClient api) {
    return f.e(instance.updateVersionApi(api));
  }
}
