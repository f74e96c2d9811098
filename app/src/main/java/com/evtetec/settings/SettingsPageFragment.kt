/*
 * Draws one settings page and forwards the user's actions to that page's view model. User actions
 * are sent as PageFragmentIntents into a PublishSubject bound to the view model's store. Each view
 * state the store emits rebuilds the row views. Side effects open a page, a browser, a share sheet
 * or a deep link, log out, go back or close. Subscriptions last from onViewCreated until
 * onDestroyView.
 */
package com.evtetec.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.injection.ApplicationComponent
import app.injection2.NetworkModule
import app.injection2.SettingsFactory2
import com.evtetec.helper.app.SharedPreferenceRepository
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.libdeeplink.execution.DeepLinkFactory
import com.evtetec.log.Logger
import com.evtetec.navigation.ActivityArguments
import com.evtetec.persistence.core.repository.CacheDirectoryPurgeRepository
import com.evtetec.settings.data.PreferenceChange
import com.evtetec.settings.data.PreferenceSettingsRepository
import com.evtetec.settings.data.SettingsCard
import com.evtetec.settings.data.SettingsContentTransformer
import com.evtetec.settings.injection.SettingsConfiguration
import com.evtetec.settings.injection.pagefragment.SettingsPageFragmentViewModelModule
import com.evtetec.settings.model.SettingsType
import com.evtetec.settings.view.pagefragment.PageFragmentIntent
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentSideEffect
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentState
import com.evtetec.settings.viewmodel.pagefragment.SettingsPageFragmentViewModel
import com.evtetec.telx.event.ErrorEvent
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.navigation.DefaultBrowserNavigator
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import navigation.deepLinkScannerSource
import javax.inject.Provider

/**
 * One settings page (the argument names it): its sections' rows, from the page view model of the
 * app's graph. Toggles and selections are kept as they change; a row opens its nested page, link
 * (through the app's deep-link handlers where one knows it), web page or share sheet; the sign-out row logs out.
 */
class SettingsPageFragment : Fragment() {
    /**
     * A PublishSubject replays nothing, so an intent sent before the store binds it is lost.
     */
    private val intents = PublishSubject.create<PageFragmentIntent>()
    private val disposables = CompositeDisposable()
    /**
     * Emptied and refilled on every render.
     */
    private lateinit var rows: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rows = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply { addView(rows) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The page id comes from the arguments newInstance sets; requireNotNull throws if they
        // lack it.
        val viewModel = viewModel(requireNotNull(requireArguments().getString(ARG_PAGE_ID)))
        // Binding comes before Initialize is sent, so the store receives that first intent.
        disposables.add(viewModel.store.bind(intents))
        disposables.add(viewModel.store.viewStates().subscribe { render(it as SettingsPageFragmentState) })
        disposables.add(viewModel.store.sideEffects().subscribe { route(it as SettingsPageFragmentSideEffect) })
        // Reads the store's first view state by blocking the main thread. Initialize is sent only
        // when that state has no items yet.
        if ((viewModel.store.viewStates().blockingFirst() as SettingsPageFragmentState).items.isEmpty()) {
            intents.onNext(PageFragmentIntent.Initialize(requireArguments().getString(ARG_PAGE_ID)!!))
        }
    }

    override fun onDestroyView() {
        // The subscriptions refer to the views being destroyed, so they end here and are made
        // again in the next onViewCreated.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Builds the view model from the app graph. The cast throws ClassCastException unless the
     * service subcomponent is an ApplicationComponent. One PreferenceSettingsRepository implements
     * all the settings repository interfaces, so the same instance fills each of those slots.
     */
    private fun viewModel(pageId: String): SettingsPageFragmentViewModel {
        val graph = (requireActivity().application as VelmeDexApplication).serviceSubcomponent as ApplicationComponent
        val oneIdRepository = graph.getIdentityManager() as OneIdRepository
        val preferences = PreferenceSettingsRepository(graph.sharedPreferences())
        val courier = graph.telemetry().courier()
        val settings = SettingsFactory2.provideSettingsService(NetworkModule(), requireActivity().application)
        val module = SettingsPageFragmentViewModelModule()
        return module.provideViewModel(
            this,
            Provider {
                module.provideResultFactory(
                    settings, SettingsContentTransformer(), preferences, preferences, preferences, preferences, preferences,
                    preferences, preferences, preferences, preferences, preferences, oneIdRepository, graph.tokenRepository(),
                    SharedPreferenceRepository(graph.sharedPreferences()), CacheDirectoryPurgeRepository(requireContext().cacheDir),
                    SettingsConfiguration(staysOnLogout = false, purchaseEnabled = false), preferences, pageId, courier
                )
            },
            Provider { module.provideViewStateFactory() },
            Provider { module.provideSideEffectFactory() },
            { tag, error ->
                Logger.get().error(tag, error)
                courier.send(ErrorEvent(error))
            },
            graph.telemetry().breadCrumber()
        )
    }

    private fun render(state: SettingsPageFragmentState) {
        // Every state rebuilds the page from nothing, dropping the old views and their listeners.
        rows.removeAllViews()
        activity?.title = state.title
        // COMPLETE shows the purge-done text; any other placeholder, meaning IN_PROGRESS, shows
        // the in-progress text.
        state.placeholder?.let {
            rows.addView(text(getString(if (it == PlaceholderStates.COMPLETE) R.string.start_settings_purge_complete else R.string.start_settings_purge_in_progress)))
        }
        state.items.forEach { card -> rows.addView(row(card)) }
    }

    private fun row(card: SettingsCard): View {
        // A card with no item is a section: a bold title over its rows, built by calling row again
        // for each.
        val item = card.item ?: return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(text(card.title).apply { setTypeface(typeface, Typeface.BOLD) })
            card.rows.forEach { addView(row(it)) }
        }
        return when (item.type) {
            SettingsType.Toggle -> Switch(requireContext()).apply {
                text = card.title
                // toggleInitialState wins over currentSelectedValue, and only the exact text
                // "true" checks the switch, so null means off. The check is set before the
                // listener is attached, so drawing the row sends no intent.
                isChecked = (item.toggleInitialState ?: item.currentSelectedValue) == "true"
                setOnCheckedChangeListener { _, checked ->
                    intents.onNext(PageFragmentIntent.TogglePreference(PreferenceChange.PreferenceToggle(item.id, checked)))
                }
            }
            SettingsType.Options -> LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                addView(text(card.title))
                // Each option's button is checked when its value equals the stored selection. The
                // buttons sit in a LinearLayout, so only the next rendered state moves the check.
                item.options.forEach { option ->
                    addView(RadioButton(context).apply {
                        text = option.title
                        isChecked = option.value == item.currentSelectedValue
                        setOnClickListener {
                            intents.onNext(PageFragmentIntent.SelectPreference(PreferenceChange.PreferenceSelection(item.id, option.value)))
                        }
                    })
                }
            }
            SettingsType.TextOnly -> text(card.title)
            // Authentication rows send the whole card, not only its item.
            SettingsType.Authentication -> text(card.title).apply { setOnClickListener { intents.onNext(PageFragmentIntent.CardClick(card)) } }
            else -> text(listOfNotNull(card.title, item.subtitle ?: item.subHeader).joinToString("\n")).apply {
                setOnClickListener { intents.onNext(PageFragmentIntent.ItemIntent(item)) }
            }
        }
    }

    private fun text(value: String) = TextView(requireContext()).apply {
        text = value
        // Padding is in raw pixels, not dp.
        setPadding(32, 24, 32, 24)
    }

    private fun route(sideEffect: SettingsPageFragmentSideEffect) {
        when (sideEffect) {
            is SettingsPageFragmentSideEffect.OpenItem -> open(sideEffect.item)
            // Logout is turned back into an intent so that the store performs the logout.
            SettingsPageFragmentSideEffect.Logout -> intents.onNext(PageFragmentIntent.Logout)
            // Going through the dispatcher lets the fragment back stack pop a nested page before
            // the activity itself is left.
            SettingsPageFragmentSideEffect.Back -> requireActivity().onBackPressedDispatcher.onBackPressed()
            SettingsPageFragmentSideEffect.Close -> requireActivity().finish()
        }
    }

    /**
     * Any start that finds no activity is caught and shows a toast instead.
     */
    private fun open(item: com.evtetec.settings.model.SectionItem) {
        val activity = requireActivity()
        try {
            when (item.type) {
                // This fragment's id is its container's id, so the nested page takes its place.
                // The back stack entry is named after the page, so back returns here. A row
                // without a page does nothing.
                SettingsType.Page -> item.page?.let { page ->
                    parentFragmentManager.beginTransaction().replace(id, newInstance(page.id)).addToBackStack(page.id).commit()
                }
                SettingsType.WebLink -> item.url?.let { DefaultBrowserNavigator(activity).navigate(ActivityArguments.Browser(it)) }
                SettingsType.Share -> item.url?.let {
                    // Shares the url as plain text; the row's label titles the chooser.
                    startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, it), item.label))
                }
                else -> item.deeplink?.let {
                    val graph = (activity.application as VelmeDexApplication).serviceSubcomponent
                    DeepLinkFactory(deepLinkScannerSource(activity, graph.navigatorSubcomponent(activity), graph.imageGalleryRepository()))
                        .create(Uri.parse(it))?.invoke() ?: startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(activity.packageName))
                }
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.error_unable_to_open_url, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Argument key under which newInstance stores the page id and onViewCreated reads it.
         */
        const val ARG_PAGE_ID = "arg_settings_page_id"

        fun newInstance(pageId: String) = SettingsPageFragment().apply { arguments = Bundle().apply { putString(ARG_PAGE_ID, pageId) } }
    }
}
