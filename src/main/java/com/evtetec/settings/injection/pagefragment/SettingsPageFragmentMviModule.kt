/*
 * Provides the settings page's MVI wiring: the first intent, the page id read from fragment
 * arguments, dialog and card-event plumbing, and the Routing that carries user actions to
 * navigators. The page id from getPageId feeds providePageView, which turns it into a Load intent.
 * provideOpenCardErrorCallback builds the lambda that provideRouting passes to SettingsRouting as
 * openCardErrorCallback. provideRouting also attaches the purchase handler to the activity, but
 * only when purchases are enabled in the configuration.
 */
package com.evtetec.settings.injection.pagefragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evtetec.courier.Courier
import com.evtetec.dependencyinjection.AndroidMviModule
import com.evtetec.dependencyinjection.IntentSource
import com.evtetec.helper.activity.DialogHelper
import com.evtetec.helper.activity.ShareHelper
import com.evtetec.helper.app.SnackBarHelper
import com.evtetec.helper.app.StringHelper
import com.evtetec.libdeeplink.execution.DeepLinkFactory
import com.evtetec.mvi.MviCycleEvent
import com.evtetec.mvi.MviCycleFacade
import com.evtetec.mvi.MviIntent
import com.evtetec.mvi.Routing
import com.evtetec.navigation.ExternalWebViewNavigator
import com.evtetec.navigation.IdentityNavigator
import com.evtetec.navigation.ManageSubscriptionNavigator
import com.evtetec.navigation.PaywallNavigator
import com.evtetec.navigation.SoftwareLicenseNavigator
import com.evtetec.pinwheel.data.CardEvent
import com.evtetec.purchase.PurchaseHandler
import com.evtetec.settings.PlaceholderStates
import com.evtetec.settings.injection.SettingsConfiguration
import com.evtetec.settings.injection.SettingsDependencies
import com.evtetec.settings.routing.SettingsRouting
import com.evtetec.settings.view.pagefragment.PageFragmentIntent
import com.evtetec.settings.view.pagefragment.SettingsPageFragmentView
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentState
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentViewModel
import com.evtetec.ui.widgets.dialog.DialogManager
import io.reactivex.subjects.PublishSubject

/**
 * Ties together the intent, state, view and ViewModel types for this page under AndroidMviModule,
 * and also acts as an IntentSource.
 */
class SettingsPageFragmentMviModule : AndroidMviModule<PageFragmentIntent, SettingsPageFragmentState, SettingsPageFragmentView, SettingsPageFragmentViewModel>(), IntentSource {

    /**
     * The first intent loads the page for the given id. For example, a pageId of "p1" yields
     * PageFragmentIntent.Load("p1").
     */
    fun providePageView(pageId: String): PageFragmentIntent {
        return PageFragmentIntent.Load(pageId)
    }

    /**
     * Each call creates a new PublishSubject. Subscribers only receive CardEvents emitted after
     * they subscribe, and nothing is replayed.
     */
    fun providePinwheelSubject(): PublishSubject<CardEvent> = PublishSubject.create()

    /**
     * Dialogs go through the activity's supportFragmentManager, so they are tied to the host
     * activity rather than to a child fragment manager.
     */
    fun provideDialogManager(activity: AppCompatActivity): DialogManager =
        DialogManager(activity.supportFragmentManager)

    /**
     * If the bundle lacks the "arg_settings_page_id" string or holds null for it, requireNotNull
     * throws IllegalArgumentException with the given message. The page cannot be built without an
     * id.
     */
    fun getPageId(arguments: Bundle): String =
        requireNotNull(arguments.getString("arg_settings_page_id")) {
            "Missing required argument: arg_settings_page_id"
        }

    /**
     * Looks up android.R.id.content only when the callback runs, so the activity's layout must
     * already be set by that time. It then shows the fixed cardErrorMessage in a snackbar on that
     * view.
     */
    fun provideOpenCardErrorCallback(activity: AppCompatActivity, snackBarHelper: SnackBarHelper): () -> Unit {
        val openCardErrorCallback = {
            val view = activity.findViewById<View>(android.R.id.content)
            snackBarHelper.show(view, PlaceholderStates.cardErrorMessage)
        }
        return openCardErrorCallback
    }

    /**
     * Most arguments pass straight through to SettingsRouting. The exception is the purchase
     * handler, which comes from settingsDependencies rather than as a parameter.
     */
    fun provideRouting(
        activity: AppCompatActivity,
        externalWebViewNavigator: ExternalWebViewNavigator,
        mviCycleFacade: MviCycleFacade<MviIntent, MviCycleEvent>,
        loadPageMviIntentFactory: (String) -> MviIntent,
        paywallNavigator: PaywallNavigator,
        identityNavigator: IdentityNavigator,
        manageSubscriptionNavigator: ManageSubscriptionNavigator,
        softwareLicenseNavigator: SoftwareLicenseNavigator,
        deepLinkFactory: DeepLinkFactory,
        dialogHelper: DialogHelper,
        stringHelper: StringHelper,
        settingsConfiguration: SettingsConfiguration,
        settingsDependencies: SettingsDependencies,
        courier: Courier,
        shareHelper: ShareHelper,
        cardErrorCallback: () -> Unit,
    ): Routing {
        // The handler from settingsDependencies.purchaseHandler() goes to SettingsRouting whether
        // or not it was attached.
        return SettingsRouting(
            externalWebViewNavigator = externalWebViewNavigator,
            mviCycleFacade = mviCycleFacade,
            loadPageMviIntentFactory = loadPageMviIntentFactory,
            paywallNavigator = paywallNavigator,
            identityNavigator = identityNavigator,
            purchaseHandler = settingsDependencies.purchaseHandler().also { purchaseHandler: PurchaseHandler<Any> ->
                if (settingsConfiguration.isPurchaseEnabled()) {
                    // Attachment to the activity happens only when isPurchaseEnabled() is true.
                    // Otherwise the routing holds a handler that was never attached.
                    purchaseHandler.attach(activity)
                }
            },
            manageSubscriptionNavigator = manageSubscriptionNavigator,
            softwareLicenseNavigator = softwareLicenseNavigator,
            deepLinkFactory = deepLinkFactory,
            dialogHelper = dialogHelper,
            stringHelper = stringHelper,
            courier = courier,
            settingsConfiguration = settingsConfiguration,
            shareHelper = shareHelper,
            openCardErrorCallback = cardErrorCallback,
        )
    }
}
