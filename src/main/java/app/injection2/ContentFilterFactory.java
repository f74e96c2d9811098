/*
 * Supplies a ContentFilter from ConfigModule.contentFilter, built from a SessionState, an
 * AssetsStore and a callback. The constructor stores three providers, and get resolves them in the
 * order session, assets, callback. It then calls the static provider method, which the graph can
 * also call with values it already holds.
 */
package app.injection2;

import app.assets.AssetsStore;
import app.content.ContentFilter;
import app.content.SessionState;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function1;

public final class ContentFilterFactory implements dagger.internal.Factory<ContentFilter> {
  public final ConfigModule module;

  public final Provider<SessionState> sessionProvider;

  public final Provider<AssetsStore> assetsProvider;

  /**
   * Raw Function1 with no type arguments; the function it yields goes to the module as is, so its
   * argument and result types are not checked at this point.
   */
  public final Provider<Function1> callbackProvider;

  public ContentFilterFactory(ConfigModule module, Provider<SessionState> sessionProvider,
      Provider<AssetsStore> assetsProvider,
      Provider<Function1> callbackProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.assetsProvider = assetsProvider;
    this.callbackProvider = callbackProvider;
  }

  @Override
  public ContentFilter get() {
    return provideContentFilter(module, sessionProvider.get(), assetsProvider.get(), callbackProvider.get());
  }

  public static ContentFilterFactory create(ConfigModule module,
      Provider<SessionState> sessionProvider, Provider<AssetsStore> assetsProvider,
      Provider<Function1> callbackProvider) {
    return new ContentFilterFactory(module, sessionProvider, assetsProvider, callbackProvider);
  }

  public static ContentFilter provideContentFilter(ConfigModule instance,
      SessionState session, AssetsStore assetsStore,
      Function1 callback) {
    // A NullPointerException is thrown if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.contentFilter(session, assetsStore, callback));
  }
}
