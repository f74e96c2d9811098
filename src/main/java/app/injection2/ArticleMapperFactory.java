/*
 * Yields an untyped Function1 that ArticleModule builds from the application component and an
 * ArticleApi. get() resolves both providers, component first and then API, and forwards them to
 * the static method, which a caller can also use directly when it already holds the instances.
 */
package app.injection2;

import com.evtetec.api.unison.ArticleApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function1;

public final class ArticleMapperFactory implements Factory<Function1> {
  public final ArticleModule module;

  public final Provider<AppComponent> appComponentProvider;

  public final Provider<ArticleApi> articleApiProvider;

  public ArticleMapperFactory(
      ArticleModule module,
      Provider<AppComponent> appComponentProvider,
      Provider<ArticleApi> articleApiProvider) {
    this.module = module;
    this.appComponentProvider = appComponentProvider;
    this.articleApiProvider = articleApiProvider;
  }

  @Override
  public Function1 get() {
    // Both providers are consulted on every call, so a new mapper results each time unless they or
    // the module return shared objects.
    return provideArticleMapper(module, appComponentProvider.get(), articleApiProvider.get());
  }

  public static ArticleMapperFactory create(
      ArticleModule module,
      Provider<AppComponent> appComponentProvider,
      Provider<ArticleApi> articleApiProvider) {
    return new ArticleMapperFactory(module, appComponentProvider, articleApiProvider);
  }

  public static Function1 provideArticleMapper(
      ArticleModule instance, AppComponent appComponent, ArticleApi articleApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticleFetcher(appComponent, articleApi));
  }
}
