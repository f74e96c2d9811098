/*
 * Static helper that asks DeepLinkHost for a WebDeepLink built from a WebDeepLinkApi and the
 * application component, rejecting null.
 */
package app.injection2;

import com.evtetec.api.unison.WebDeepLinkApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WebDeepLinkModule implements Factory<WebDeepLink> {
  
  public static WebDeepLink provideWebDeepLink(DeepLinkHost instance, WebDeepLinkApi api,
      AppComponent appComponent) {
    return Preconditions.checkNotNullFromProvides(instance.provideWebDeepLink(api, appComponent));
  }
}
