/*
 * Builds the home screen's result, side-effect and view-state factories and gets its
 * HomeViewModel. provideViewModel registers one creator lambda for HomeViewModel with
 * ViewModelFactoryBuilder, builds the factory, then asks ViewModelProvider on the activity for the
 * instance. The factory arguments are Providers, so they are read only when that creator runs, not
 * when provideViewModel is called.
 */
package com.evtetec.activity.home.injection

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.evtetec.activity.home.telemetry.builder.TelemetryBuilder
import com.evtetec.activity.home.viewmodel.DefaultViewState
import com.evtetec.activity.home.viewmodel.HomeResultFactory
import com.evtetec.activity.home.viewmodel.HomeViewModel
import com.evtetec.activity.home.viewmodel.SideEffectFactory
import com.evtetec.activity.home.viewmodel.ViewStateFactory
import configuration.ConfigurationService
import com.evtetec.courier.Courier
import breadcrumb.BreadCrumber
import com.evtetec.mvi.viewmodel.ViewModelFactoryBuilder
import javax.inject.Provider

class HomeViewModelModule {
    fun createHomeResultFactory(
        configurationService: ConfigurationService,
        courier: Courier,
        sharedPreferences: SharedPreferences
    ) = HomeResultFactory(
        configurationService,
        courier,
        sharedPreferences
    )

    fun createSideEffectFactory() = SideEffectFactory()

    fun provideViewModel(
        activity: FragmentActivity,
        resultFactory: Provider<HomeResultFactory>,
        viewStateFactory: Provider<ViewStateFactory>,
        sideEffectFactory: Provider<SideEffectFactory>,
        defaultViewState: Provider<DefaultViewState>,
        exceptionHandler: (String, Throwable) -> Unit,
        breadCrumber: BreadCrumber
    ): HomeViewModel = ViewModelFactoryBuilder()
        .add(HomeViewModel::class.java) {
            // Every Provider is read here, so the factories and default state are fetched only
            // when the built factory invokes this lambda. The handler passed in is wrapped so that
            // each error reaches it with HomeViewModel's class name as its first argument.
            HomeViewModel(
                resultFactory.get(),
                viewStateFactory.get(),
                sideEffectFactory.get(),
                defaultViewState.get(),
                { exceptionHandler("${HomeViewModel::class.java.name}", it) },
                breadCrumber
            )
        }.build()
        .run {
            // The model is scoped to the activity, so ViewModelProvider returns the stored
            // HomeViewModel for that activity if one exists and calls the factory only when none
            // does.
            ViewModelProvider(activity, this)[HomeViewModel::class.java]
        }

    fun createViewStateFactory(builder: TelemetryBuilder): ViewStateFactory =
        ViewStateFactory(builder)
}
