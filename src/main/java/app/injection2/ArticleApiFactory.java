/*
 * Produces an ArticleApi by passing a Client, resolved from its provider on every get(), to
 * ArticleModule. No instance is cached here, so any sharing depends on how the caller wraps this
 * factory.
 */
package app.injection2;

import com.evtetec.api.unison.ArticleApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ox.Client;

public final class ArticleApiFactory implements Factory<ArticleApi> {
  public final ArticleModule module;

  public final Provider<Client> clientProvider;

  public ArticleApiFactory(ArticleModule module, Provider<Client> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ArticleApi get() {
    return provideArticleApi(module, clientProvider.get());
  }

  public static ArticleApiFactory create(ArticleModule module,
      Provider<Client> clientProvider) {
    return new ArticleApiFactory(module, clientProvider);
  }

  public static ArticleApi provideArticleApi(ArticleModule instance, Client client) {
    // A null result from the module fails fast with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideArticleApi(client));
  }
}
