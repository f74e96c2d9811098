/*
 * Turns a StringHelper from the provider into the PersonalizationMessaging that FeedRouterFactory
 * consumes. Each get() asks the StringHelper provider again and repeats the module call, and this
 * class keeps no instance between calls.
 */
package app.injection3;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import messaging.PersonalizationMessaging;

import strings.StringHelper;

/**
 * Creates PersonalizationMessaging from a StringHelper via PrinoTiaModule2.
 */
public final class PersonalizationMessagingFactory implements Factory {
  public final PrinoTiaModule2 module;

  public final Provider<StringHelper> stringHelperProvider;

  public PersonalizationMessagingFactory(PrinoTiaModule2 module, Provider<StringHelper> stringHelperProvider) {
    this.module = module;
    this.stringHelperProvider = stringHelperProvider;
  }

  @Override
  public PersonalizationMessaging get() {
    return proxyProvidePersonalizationMessaging(module, stringHelperProvider.get());
  }

  public static PersonalizationMessagingFactory create(PrinoTiaModule2 module,
      Provider<StringHelper> stringHelperProvider) {
    return new PersonalizationMessagingFactory(module, stringHelperProvider);
  }

  /**
   * There is no cast, so the module method's return type must already be assignable to
   * PersonalizationMessaging for this to compile. A null result throws NullPointerException.
   */
  public static PersonalizationMessaging proxyProvidePersonalizationMessaging(PrinoTiaModule2 instance, StringHelper stringHelper) {
    return Preconditions.checkNotNullFromProvides(instance.createPersonalizationMessaging(stringHelper));
  }
}
