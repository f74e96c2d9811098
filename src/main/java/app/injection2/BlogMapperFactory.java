/*
 * Returns an untyped Function1 built by ActionModule from the application component and a
 * BlogEntityApi. get() fetches both from their providers on each call, so any caching lies with
 * the providers or the module.
 */
package app.injection2;

import com.evtetec.api.unison.entity.blog.BlogEntityApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.functions.Function1;

public final class BlogMapperFactory implements Factory<Function1> {
  public final ActionModule module;

  public final Provider<AppComponent> appComponentProvider;

  public final Provider<BlogEntityApi> blogEntityApiProvider;

  public BlogMapperFactory(
      ActionModule module,
      Provider<AppComponent> appComponentProvider,
      Provider<BlogEntityApi> blogEntityApiProvider) {
    this.module = module;
    this.appComponentProvider = appComponentProvider;
    this.blogEntityApiProvider = blogEntityApiProvider;
  }

  @Override
  public Function1 get() {
    // The component provider is resolved before the API provider, following the parameter order of
    // provideBlogMapper.
    return provideBlogMapper(module, appComponentProvider.get(), blogEntityApiProvider.get());
  }

  public static BlogMapperFactory create(
      ActionModule module,
      Provider<AppComponent> appComponentProvider,
      Provider<BlogEntityApi> blogEntityApiProvider) {
    return new BlogMapperFactory(module, appComponentProvider, blogEntityApiProvider);
  }

  public static Function1 provideBlogMapper(
      ActionModule instance, AppComponent appComponent, BlogEntityApi blogEntityApi) {
    // Rejects a null mapper with NullPointerException instead of passing it on.
    return Preconditions.checkNotNullFromProvides(instance.provideBlogMapper(appComponent, blogEntityApi));
  }
}
