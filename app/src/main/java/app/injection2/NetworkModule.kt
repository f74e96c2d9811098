/*
 * Builds the settings service from the running application's service graph. It casts the
 * application to reach that graph, takes the identity repository and shared preferences from it,
 * and wraps them with string and notification helpers into the sections of one local settings
 * repository. The account and customer care sections share one identity repository, and five of
 * the seven sections share one preference repository.
 */
package app.injection2

import android.app.Application
import app.injection.ApplicationComponent
import app.injection.ApplicationConfigurationDependencies
import com.evtetec.helper.app.NotificationHelper
import com.evtetec.helper.app.StringHelper
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.settings.data.PreferenceSettingsRepository
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.settings.SettingsService
import com.evtetec.velmedex.settings.VelmeDexLocalSettingsRepository
import com.evtetec.velmedex.settings.sections.VelmeDexAccountSection
import com.evtetec.velmedex.settings.sections.VelmeDexApplicationSettingsSection
import com.evtetec.velmedex.settings.sections.VelmeDexCastSettingsSection
import com.evtetec.velmedex.settings.sections.VelmeDexComposeSettingsSection
import com.evtetec.velmedex.settings.sections.VelmeDexFeatureSection
import com.evtetec.velmedex.settings.sections.VelmeDexHostSettings
import com.evtetec.velmedex.settings.sections.VelmeDexLocalCustomerCareSection

/** The settings part of the graph: the settings pages' sections over the application's graph. */
class NetworkModule {
    /**
     * Needs an application that is a VelmeDexApplication whose service subcomponent is an
     * ApplicationComponent; otherwise one of the casts throws a ClassCastException.
     */
    fun provideSettingsService(application: Application): SettingsService {
        val graph = (application as VelmeDexApplication).serviceSubcomponent as ApplicationComponent
        // The identity manager is cast to OneIdRepository because that is the type the account and
        // customer care sections take.
        val oneIdRepository = graph.getIdentityManager() as OneIdRepository
        // This one preference repository goes to five sections, and to the host section twice, as
        // its first two arguments.
        val preferences = PreferenceSettingsRepository(graph.sharedPreferences())
        val strings = StringHelper(application)
        // The app configuration is copied field by field into the type the customer care section
        // takes, in the same order: version code, version, id, platform, name.
        val configuration = graph.appConfig.let {
            ApplicationConfigurationDependencies(it.versionCode, it.appVersion, it.appId, it.platform, it.appName)
        }
        // The page title is read from the app's string resources each time the service is built.
        return SettingsService(
            VelmeDexLocalSettingsRepository(
                application.getString(R.string.start_settings_title),
                VelmeDexAccountSection(oneIdRepository, strings),
                VelmeDexApplicationSettingsSection(preferences, strings, NotificationHelper(application)),
                VelmeDexCastSettingsSection(preferences, strings),
                VelmeDexLocalCustomerCareSection(strings, oneIdRepository, configuration),
                VelmeDexHostSettings(preferences, preferences, strings),
                VelmeDexComposeSettingsSection(preferences, strings),
                VelmeDexFeatureSection(preferences, strings)
            )
        )
    }
}
