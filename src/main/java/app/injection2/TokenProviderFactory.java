/*
 * Wraps ServiceModule.provideToken as a Factory of Source with no inputs; each get() calls the
 * module anew and throws NullPointerException on null.
 */
package app.injection2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import f20.Source;

public final class TokenProviderFactory implements Factory<Source> {
  public final ServiceModule module;

  public TokenProviderFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Source get() {
    return provideToken(module);
  }

  public static TokenProviderFactory create(ServiceModule module) {
    return new TokenProviderFactory(module);
  }

  public static Source provideToken(ServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideToken());
  }
}
