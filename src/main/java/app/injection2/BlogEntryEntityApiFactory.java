/*
 * Builds a BlogEntryEntityApi the same way the blog entity factory builds its API. get resolves an
 * ApiClient from its provider each time and passes it through the static method to
 * EntityModule.blogEntryEntityApi.
 */
package app.injection2;

import app.api.ApiClient;

import com.evtetec.api.unison.entity.blog.BlogEntryEntityApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class BlogEntryEntityApiFactory implements dagger.internal.Factory<BlogEntryEntityApi> {
  public final EntityModule module;

  /**
   * Stored unresolved; the client is requested only inside get, never in the constructor.
   */
  public final Provider<ApiClient> clientProvider;

  public BlogEntryEntityApiFactory(EntityModule module,
      Provider<ApiClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public BlogEntryEntityApi get() {
    return provideBlogEntryEntityApi(module, clientProvider.get());
  }

  public static BlogEntryEntityApiFactory create(EntityModule module,
      Provider<ApiClient> clientProvider) {
    return new BlogEntryEntityApiFactory(module, clientProvider);
  }

  public static BlogEntryEntityApi provideBlogEntryEntityApi(
      EntityModule instance, ApiClient client) {
    // Null results are rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.blogEntryEntityApi(client));
  }
}
