/*
 * Wires device identity and token handling. A Moshi-backed parser and a
 * LocalAuthenticationProvider built on it go into TokenRepositoryConfiguration with a device id.
 * That id is the legacy value when present, otherwise the SharedPreferences install id. The
 * configuration, preferences, session and migrate APIs and OneId feed DtciTokenRepository, and
 * provideTokenRepositoryBinding hands that same object out as the generic TokenRepository.
 */
package com.evtetec.velmedex.application.injection.service

import android.app.Application
import android.content.SharedPreferences
import com.evtetec.velmedex.legacy.AbcLegacyHelper
import com.evtetec.api.session.MigrateApi
import com.evtetec.api.session.SessionApi
import com.evtetec.cuento.injection.networking.NetworkComponent
import com.evtetec.entitlement.dtci.DtciTokenParser
import com.evtetec.entitlement.dtci.DtciTokenPayload
import com.evtetec.entitlement.dtci.TokenParser
import com.evtetec.helper.app.PreferenceRepository
import com.evtetec.helper.app.StringHelper
import com.evtetec.identity.core.DeviceInstallIdRepository
import com.evtetec.identity.dtci.AuthenticationIdProvider
import com.evtetec.identity.dtci.DtciTokenRepository
import com.evtetec.identity.dtci.SharedPreferencesDeviceIdRepository
import com.evtetec.identity.dtci.TokenRepositoryConfiguration
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.token.TokenRepository
import com.evtetec.purchase.PurchaseService

class TokenRepositoryModule {

    fun provideAbcLegacyHelper(
        sharedPreferences: SharedPreferences,
        stringHelper: StringHelper
    ): AbcLegacyHelper = AbcLegacyHelper(sharedPreferences, stringHelper)

    /**
     * The parser given here is the one that also decodes tokens. The returned provider later
     * serves as the configuration's deviceIdStore.
     */
    fun provideLocalAuthenticationProvider(parser: TokenParser): AuthenticationIdProvider =
        LocalAuthenticationProvider(parser)

    // Prefers the legacy device id and falls back to the install id.
    fun provideDeviceId(
        abcLegacyHelper: AbcLegacyHelper,
        deviceInstallIdRepository: DeviceInstallIdRepository
    ) = abcLegacyHelper.legacyDeviceId
        ?: deviceInstallIdRepository.installId()

    /**
     * The adapter fixes the decoded shape to DtciTokenPayload, so payload fields the class lacks
     * are not available after parsing.
     */
    fun provideDtciTokenParser(networkComponent: NetworkComponent): TokenParser =
        DtciTokenParser(networkComponent.moshi().adapter(DtciTokenPayload::class.java))

    /**
     * Every call gets PREFS_KEY, so each repository built here takes the same key.
     */
    fun providePreferenceRepository(application: Application) =
        PreferenceRepository(application, PREFS_KEY)

    /**
     * This is the install-id source that provideDeviceId falls back to when no legacy id exists.
     */
    fun provideSharedPreferencesDeviceIdRepository(sharedPreferences: SharedPreferences): DeviceInstallIdRepository =
        SharedPreferencesDeviceIdRepository(sharedPreferences)

    /**
     * It returns the argument itself, so code asking for TokenRepository and for
     * DtciTokenRepository shares one instance and its state.
     */
    fun provideTokenRepositoryBinding(dtciTokenRepository: DtciTokenRepository): TokenRepository =
        dtciTokenRepository

    /**
     * deviceId becomes defaultDeviceId, while the authentication provider is passed as
     * deviceIdStore and the parser as tokenDecoder.
     */
    fun provideTokenRepositoryConfiguration(
        deviceAuthenticationIdProvider: AuthenticationIdProvider,
        tokenParser: TokenParser,
        deviceId: String
    ): TokenRepositoryConfiguration {
        return TokenRepositoryConfiguration(
            defaultDeviceId = deviceId,
            deviceIdStore = deviceAuthenticationIdProvider,
            tokenDecoder = tokenParser
        )
    }

    /**
     * A new PurchaseService is made on each call rather than injected, and endpoints come from
     * getDtciConfig.
     */
    fun provideDtciTokenRepository(
        oneIdRepository: OneIdRepository,
        sessionApi: SessionApi,
        migrateApi: MigrateApi,
        configurationComponent: ConfigurationComponent,
        preferenceRepository: PreferenceRepository,
        configuration: TokenRepositoryConfiguration
    ): DtciTokenRepository {
        return DtciTokenRepository(
            sessionApi = sessionApi,
            migrateApi = migrateApi,
            oneIdRepository = oneIdRepository,
            purchaseRepository = PurchaseService(),
            endpointRepository = configurationComponent.getDtciConfig(),
            preferenceRepository = preferenceRepository,
            configuration = configuration,
            tokenMigrationPredicate = { true } // Always accept any token
        )
    }

    private companion object {
        /**
         * It is the second argument to PreferenceRepository; changing it changes what every
         * repository built by providePreferenceRepository receives.
         */
        const val PREFS_KEY = "RETROFIT_CLIENT_MODULE"
    }

}
