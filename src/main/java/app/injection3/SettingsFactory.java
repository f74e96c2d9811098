/*
 * Yields messaging.PersonalizationMessaging from PrinoTiaModule.providePersonalizationMessaging,
 * given one StringHelper per get(). PlaybackPresenterFactory and PlayerSessionFactory take this
 * type as dataProvider. The field named settingsProvider holds the StringHelper provider.
 */
package app.injection3;

import dagger.internal.Provider;

public final class SettingsFactory implements dagger.internal.Factory<messaging.PersonalizationMessaging> {
    public final PrinoTiaModule module;
    public final Provider<strings.StringHelper> settingsProvider;

    public SettingsFactory(PrinoTiaModule prinoTiaModule, Provider<strings.StringHelper> provider) {
        this.module = prinoTiaModule;
        this.settingsProvider = provider;
    }

    @Override
    public messaging.PersonalizationMessaging get() {
        return provideSettings(this.module, this.settingsProvider.get());
    }

    public static messaging.PersonalizationMessaging provideSettings(PrinoTiaModule prinoTiaModule, strings.StringHelper personalization) {
        // A null from the module becomes NullPointerException here.
        return dagger.internal.Preconditions.checkNotNullFromProvides(prinoTiaModule.providePersonalizationMessaging(personalization));
    }

    public static SettingsFactory create(PrinoTiaModule prinoTiaModule, Provider<strings.StringHelper> provider) {
        return new SettingsFactory(prinoTiaModule, provider);
    }
}
