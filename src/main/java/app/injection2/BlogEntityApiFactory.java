/*
 * Produces a BlogEntityApi through EntityModule.blogEntityApi, using the app's ApiClient rather
 * than a Retrofit instance. get resolves the client on every call and hands it to the static
 * provider method, which the graph may also call directly.
 */
package app.injection2;

import app.api.ApiClient;

import com.evtetec.api.unison.entity.blog.BlogEntityApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class BlogEntityApiFactory implements dagger.internal.Factory<BlogEntityApi> {
  public final EntityModule module;

  public final Provider<ApiClient> clientProvider;

  public BlogEntityApiFactory(EntityModule module,
      Provider<ApiClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public BlogEntityApi get() {
    return provideBlogEntityApi(module, clientProvider.get());
  }

  public static BlogEntityApiFactory create(EntityModule module,
      Provider<ApiClient> clientProvider) {
    return new BlogEntityApiFactory(module, clientProvider);
  }

  public static BlogEntityApi provideBlogEntityApi(EntityModule instance, ApiClient client) {
    // A null result from the module triggers a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.blogEntityApi(client));
  }
}
