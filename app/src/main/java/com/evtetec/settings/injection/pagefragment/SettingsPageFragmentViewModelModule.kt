/*
 * Sets up the settings page's MVI ViewModel and the factories it depends on. provideViewModel
 * wraps the result, view-state and side-effect factories in a ViewModelFactoryBuilder initializer
 * and asks a ViewModelProvider keyed on the fragment for the instance. That instance is then tied
 * to the fragment's ViewModel store. provideResultFactory gathers every settings repository, the
 * page id and the courier into the result factory.
 */
package com.evtetec.settings.injection.pagefragment

import androidx.lifecycle.ViewModelProvider
import com.evtetec.courier.Courier
import com.evtetec.helper.app.PreferenceRepository
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.token.TokenRepository
import breadcrumb.BreadCrumber
import com.evtetec.mvi.viewmodel.ViewModelFactoryBuilder
import com.evtetec.persistence.core.repository.StaleDataPurgeRepository
import com.evtetec.settings.SettingsPageFragment
import com.evtetec.settings.SettingsRepository
import com.evtetec.settings.data.AdsSettingsRepository
import com.evtetec.settings.data.AutoPlaySettingsPreferenceRepository
import com.evtetec.settings.data.CastSettingsRepository
import com.evtetec.settings.data.ComposeSettingsRepository
import com.evtetec.settings.data.DebugSettingsRepository
import com.evtetec.settings.data.DownloadSettingsRepository
import com.evtetec.settings.data.EnvironmentSettingsRepository
import com.evtetec.settings.data.ExpressiveComponentsSettingsRepository
import com.evtetec.settings.data.FeatureSettingsRepository
import com.evtetec.settings.data.NotificationSettingsRepository
import com.evtetec.settings.data.OneIdTestUrlSettingsRepository
import com.evtetec.settings.data.SettingsContentTransformer
import com.evtetec.settings.injection.SettingsConfiguration
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentResultFactory
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentSideEffectFactory
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentViewModel
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentViewStateFactory
import javax.inject.Provider

/**
 * The three factory providers here are the sources for the Provider arguments that
 * provideViewModel takes.
 */
class SettingsPageFragmentViewModelModule {

    /**
     * The side-effect factory is built with no arguments, so its output depends only on what the
     * ViewModel feeds it.
     */
    fun provideSideEffectFactory() = SettingsPageFragmentSideEffectFactory()

    /**
     * The factories arrive as Provider wrappers. Their get() calls sit inside the initializer
     * lambda, so they run when that initializer runs, not when this method is called.
     */
    fun provideViewModel(
        fragment: SettingsPageFragment,
        resultFactory: Provider<SettingsPageFragmentResultFactory>,
        viewStateFactory: Provider<SettingsPageFragmentViewStateFactory>,
        sideEffectFactory: Provider<SettingsPageFragmentSideEffectFactory>,
        exceptionHandler: (String, Throwable) -> Unit,
        breadCrumber: BreadCrumber,
    ): SettingsPageFragmentViewModel {
        // The builder maps SettingsPageFragmentViewModel::class.java to one initializer lambda.
        // The built factory can create that one class, as far as this registration goes.
        val viewModelFactory = ViewModelFactoryBuilder()
            .addInitializer(
                SettingsPageFragmentViewModel::class.java,
            ) {
                // The two-argument exceptionHandler is adapted to the one-argument form the
                // ViewModel expects, with the ViewModel's fully qualified class name as the first
                // argument. For example, a throwable T raised inside the ViewModel arrives as
                // exceptionHandler("com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentViewModel",
                // T).
                SettingsPageFragmentViewModel(
                    resultFactory = resultFactory.get(),
                    viewStateFactory = viewStateFactory.get(),
                    sideEffectsFactory = sideEffectFactory.get(),
                    exceptionHandler = { throwable: Throwable ->
                        exceptionHandler.invoke(
                            SettingsPageFragmentViewModel::class.java.name,
                            throwable,
                        )
                    },
                    breadCrumber = breadCrumber,
                )
            }.build()

        // ViewModelProvider scopes the instance to the fragment's ViewModelStore. If an instance
        // is already stored for this class, it is returned and the initializer is not invoked, so
        // the freshly passed factories and handlers are not used for it.
        return ViewModelProvider(fragment, viewModelFactory).get(SettingsPageFragmentViewModel::class.java)
    }

    /**
     * The cast, compose, expressive-components, feature and ads repositories are nullable and
     * passed through as they are, so the result factory must handle a null for each of them. The
     * environment and debug repositories change names on the way in, becoming
     * environmentSettingsRepository and debugSettingsRepository. All arguments are named, so their
     * order here does not have to match the constructor.
     */
    fun provideResultFactory(
        settingsService: SettingsRepository,
        settingsContentTransformer: SettingsContentTransformer,
        autoPlaySettingsPreferenceRepository: AutoPlaySettingsPreferenceRepository,
        castSettingsPreferenceRepository: CastSettingsRepository?,
        composeSettingsPreferenceRepository: ComposeSettingsRepository?,
        expressiveComponentsSettingsPreferenceRepository: ExpressiveComponentsSettingsRepository?,
        featureSettingsPreferenceRepository: FeatureSettingsRepository?,
        adsSettingsPreferenceRepository: AdsSettingsRepository?,
        downloadSettingsPreferenceRepository: DownloadSettingsRepository,
        environmentSettingsPreferenceRepository: EnvironmentSettingsRepository,
        debugSettingsPreferenceRepository: DebugSettingsRepository,
        notificationSettingsPreferenceRepository: NotificationSettingsRepository,
        oneIdRepository: OneIdRepository,
        tokenRepository: TokenRepository,
        preferenceRepository: PreferenceRepository,
        staleDataPurgeRepository: StaleDataPurgeRepository,
        settingsConfiguration: SettingsConfiguration,
        oneIdTestUrlSettingsPreferenceRepository: OneIdTestUrlSettingsRepository,
        pageId: String,
        courier: Courier,
    ): SettingsPageFragmentResultFactory = SettingsPageFragmentResultFactory(
        settingsContentTransformer = settingsContentTransformer,
        settingsService = settingsService,
        autoPlaySettingsPreferenceRepository = autoPlaySettingsPreferenceRepository,
        castSettingsPreferenceRepository = castSettingsPreferenceRepository,
        composeSettingsPreferenceRepository = composeSettingsPreferenceRepository,
        expressiveComponentsSettingsPreferenceRepository = expressiveComponentsSettingsPreferenceRepository,
        featureSettingsPreferenceRepository = featureSettingsPreferenceRepository,
        adsSettingsPreferenceRepository = adsSettingsPreferenceRepository,
        downloadSettingsPreferenceRepository = downloadSettingsPreferenceRepository,
        notificationSettingsPreferenceRepository = notificationSettingsPreferenceRepository,
        environmentSettingsRepository = environmentSettingsPreferenceRepository,
        debugSettingsRepository = debugSettingsPreferenceRepository,
        oneIdRepository = oneIdRepository,
        tokenRepository = tokenRepository,
        preferenceRepository = preferenceRepository,
        staleDataPurgeRepository = staleDataPurgeRepository,
        pageId = pageId,
        courier = courier,
        settingsConfiguration = settingsConfiguration,
        oneIdTestUrlSettingsPreferenceRepository = oneIdTestUrlSettingsPreferenceRepository,
    )

    /**
     * Like the side-effect factory, the view-state factory takes no dependencies.
     */
    fun provideViewStateFactory() = SettingsPageFragmentViewStateFactory()
}
