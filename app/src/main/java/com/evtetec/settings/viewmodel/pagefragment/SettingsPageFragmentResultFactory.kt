/*
 * Turns each settings-page intent into an RxJava stream of results for a model-view-intent
 * reducer, with build dispatching by intent type to private handlers. Page loads fetch the
 * configuration response, find the requested page at top level or one level inside its sections,
 * zip those sections and pass them through the content transformer. Toggles and selections write
 * through a repository and emit their result only once the write completes. Navigation intents
 * depend on the configuration's handlesNavigation flag, and logout and host changes go through the
 * identity, token and preference repositories. The class keeps no mutable state.
 */
package com.evtetec.settings.viewmodel.pagefragment

import com.evtetec.courier.Courier
import com.evtetec.extension.rx.RxExtensions3
import com.evtetec.helper.app.PreferenceRepository
import com.evtetec.identity.core.IdentityResult
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.token.TokenRepository
import com.evtetec.model.core.TimeInterval
import com.evtetec.mvi.ResultFactory
import com.evtetec.persistence.core.repository.StaleDataPurgeRepository
import com.evtetec.purchase.PurchaseEvent
import com.evtetec.settings.SettingsRepository
import com.evtetec.settings.PlaceholderStates
import com.evtetec.settings.data.AdsSettingsRepository
import com.evtetec.settings.data.AutoPlaySettingsPreferenceRepository
import com.evtetec.settings.data.CastSettingsRepository
import com.evtetec.settings.data.ComposeSettingsRepository
import com.evtetec.settings.data.DebugSettingsRepository
import com.evtetec.settings.data.DialogContent
import com.evtetec.settings.data.DownloadPreference
import com.evtetec.settings.data.DownloadSettingsRepository
import com.evtetec.settings.data.EnvironmentSettingsRepository
import com.evtetec.settings.data.ExpressiveComponentsSettingsRepository
import com.evtetec.settings.data.FeatureSettingsRepository
import com.evtetec.settings.data.NotificationSettingsRepository
import com.evtetec.settings.data.OneIdTestUrlSettingsRepository
import com.evtetec.settings.data.PreferenceChange
import com.evtetec.settings.data.SettingsContentTransformer
import com.evtetec.settings.injection.SettingsConfiguration
import com.evtetec.settings.model.ConfigResponse
import com.evtetec.settings.model.Section
import com.evtetec.settings.view.pagefragment.PageFragmentIntent
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Back
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.CardClick
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Close
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Dismiss
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Initialize
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.ItemIntent
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.ItemSelect
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.LoadSection
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Logout
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.ObserveMigrationError
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Refresh
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Reload
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.SelectPreference
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.ShowDialog
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.Start
import com.evtetec.settings.view.pagefragment.PageFragmentIntent.TogglePreference
import com.dtci.pinwheel.data.ActionContentType
import com.dtci.pinwheel.data.DialogContentType
import com.dtci.pinwheel.data.NavigationContentType
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * The nullable repositories are optional: when one is null, its toggle ids still emit a
 * ToggleResult but nothing is stored. The pageId field is read only by Reload; Initialize and
 * Refresh load the page id carried by the intent.
 */
class SettingsPageFragmentResultFactory(
    private val settingsContentTransformer: SettingsContentTransformer,
    private val settingsService: SettingsRepository,
    private val autoPlaySettingsPreferenceRepository: AutoPlaySettingsPreferenceRepository,
    private val castSettingsPreferenceRepository: CastSettingsRepository?,
    private val composeSettingsPreferenceRepository: ComposeSettingsRepository?,
    private val expressiveComponentsSettingsPreferenceRepository: ExpressiveComponentsSettingsRepository?,
    private val featureSettingsPreferenceRepository: FeatureSettingsRepository?,
    private val adsSettingsPreferenceRepository: AdsSettingsRepository?,
    private val downloadSettingsPreferenceRepository: DownloadSettingsRepository,
    private val notificationSettingsPreferenceRepository: NotificationSettingsRepository,
    private val environmentSettingsRepository: EnvironmentSettingsRepository,
    private val debugSettingsRepository: DebugSettingsRepository,
    private val oneIdRepository: OneIdRepository,
    private val tokenRepository: TokenRepository,
    private val preferenceRepository: PreferenceRepository,
    private val staleDataPurgeRepository: StaleDataPurgeRepository,
    private val pageId: String,
    private val courier: Courier,
    private val settingsConfiguration: SettingsConfiguration,
    private val oneIdTestUrlSettingsPreferenceRepository: OneIdTestUrlSettingsRepository,
) : ResultFactory<PageFragmentIntent, PageFragmentResult> {

    /**
     * Emits Idle or nothing, depending on configuration. A failed logout ends the stream with that
     * error, so neither the success event nor a result is sent.
     */
    private fun oneIdLogout(): Observable<PageFragmentResult> {
        // The first purchase event is sent on subscription, before the logout request starts, so
        // it is sent even when the logout later fails.
        return oneIdRepository.logout()
            .doOnSubscribe { courier.send(PurchaseEvent("log out")) }
            .flatMapObservable { event ->
                if (event is IdentityResult.LogoutSuccess) {
                    // Only a LogoutSuccess sends the second event. The branch below runs for every
                    // logout result, so a non-success result still emits Idle or completes.
                    courier.send(PurchaseEvent("log out", true))
                }

                // When the page stays on logout, the stream completes without a result, and the
                // reducer sees no state change from the logout.
                if (settingsConfiguration.staysOnLogout()) {
                    Observable.empty<PageFragmentResult>()
                } else {
                    Observable.just(PageFragmentResult.Idle)
                }
            }
    }

    /**
     * Resolves the sections to be transformed into cards ready to be set onto the state.
     *
     * If the response's page is the requested page, its sections are returned as is.
     * Otherwise the nested pages of the sections are searched for the requested page.
     */
    private fun resolvePageSections(
        response: ConfigResponse,
        pageId: String
    ): Observable<Pair<List<Maybe<Section>>?, String?>> {
        // A match at top level emits exactly one pair.
        return if (response.page.id == pageId) {
            Observable.just(response.page.sections to response.page.title)
        } else {
            // The nested search can emit zero pairs, so the page load emits nothing. It can also
            // emit several pairs, one for each section holding a matching item.
            nestedPageSections(response.page.sections, pageId)
        }
    }

    /**
     * Known ids persist the new value first and emit SelectionResult only after the write
     * completes. A failed write ends the stream with an error and no result. Any other id emits
     * SelectionResult without storing anything.
     */
    private fun handlePreferenceSelection(
        data: PreferenceChange.PreferenceSelection
    ): Observable<PageFragmentResult> =
        when (data.id) {
            "111020" -> downloadSettingsPreferenceRepository.setPreference111020(DownloadPreference.fromValue(data.value))
                .andThen(Observable.just(PageFragmentResult.SelectionResult(data)))
            "111010" ->
                downloadSettingsPreferenceRepository.setPreference111010(DownloadPreference.fromValue(data.value))
                    .andThen(Observable.just(PageFragmentResult.SelectionResult(data)))
            "31111" -> updateHost(data.value)
                .andThen(Observable.just(PageFragmentResult.SelectionResult(data)))
            else -> Observable.just(PageFragmentResult.SelectionResult(data))
        }

    /**
     * Each id maps to exactly one repository setter. The result is emitted only after the setter's
     * Completable completes, so a failed write produces an error instead of a ToggleResult. Ids
     * with a null repository, and ids not listed, skip persistence and emit the ToggleResult at
     * once. For example, "811111" with a null cast repository emits ToggleResult immediately.
     */
    @Suppress("LongMethod", "ComplexMethod")
    private fun handlePreferenceToggle(toggleData: PreferenceChange.PreferenceToggle): Observable<PageFragmentResult> =
        when (toggleData.id) {
            "61111" -> autoPlaySettingsPreferenceRepository.setAutoPlay(toggleData.value)
                .andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))

            "811111" -> castSettingsPreferenceRepository?.setCastEnabled(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211111" -> composeSettingsPreferenceRepository?.setToggle1211111(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211112" -> composeSettingsPreferenceRepository?.setToggle1211112(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211113" -> composeSettingsPreferenceRepository?.setToggle1211113(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211114" -> composeSettingsPreferenceRepository?.setToggle1211114(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211115" -> composeSettingsPreferenceRepository?.setToggle1211115(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211116" -> composeSettingsPreferenceRepository?.setToggle1211116(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211117" -> composeSettingsPreferenceRepository?.setToggle1211117(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211118" -> composeSettingsPreferenceRepository?.setToggle1211118(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1211119" -> composeSettingsPreferenceRepository?.setToggle1211119(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "12111110" -> composeSettingsPreferenceRepository?.setToggle12111110(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "12111111" -> composeSettingsPreferenceRepository?.setToggle12111111(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "911111" -> adsSettingsPreferenceRepository?.setAdsEnabled(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1411111" -> featureSettingsPreferenceRepository?.setToggle1411111(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1411112" -> featureSettingsPreferenceRepository?.setToggle1411112(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1411113" -> featureSettingsPreferenceRepository?.setToggle1411113(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1411114" -> featureSettingsPreferenceRepository?.setToggle1411114(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1411115" -> featureSettingsPreferenceRepository?.setToggle1411115(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1711111" -> featureSettingsPreferenceRepository?.setToggle1711111(toggleData.value)
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "1611111" -> expressiveComponentsSettingsPreferenceRepository?.setExpressiveComponentsEnabled(
                toggleData.value
            )
                ?.andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))
                ?: Observable.just(PageFragmentResult.ToggleResult(toggleData))

            "411111" -> environmentSettingsRepository
                .setToggle411111(toggleData.value)
                .andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))

            "411112" -> environmentSettingsRepository
                .setToggle411112(toggleData.value)
                .andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))

            "511111" -> debugSettingsRepository
                .setDebugEnabled(toggleData.value)
                .andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))

            "81111" ->
                oneIdTestUrlSettingsPreferenceRepository.setTestUrlEnabled(toggleData.value)
                    .andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))

            "142" -> notificationSettingsPreferenceRepository.setNotificationsEnabled(toggleData.value)
                .andThen(Observable.just(PageFragmentResult.ToggleResult(toggleData)))

            else -> Observable.just(PageFragmentResult.ToggleResult(toggleData))
        }

    /**
     * This handler and the back, close and item-select handlers read handlesNavigation when they
     * are called. They emit None rather than a navigation result when the configuration leaves
     * navigation to others.
     */
    private fun handleItemIntent(intent: ItemIntent): Observable<PageFragmentResult> =
        RxExtensions3.observableOf(
            if (settingsConfiguration.handlesNavigation()) {
                PageFragmentResult.ItemResult(intent.item)
            } else {
                PageFragmentResult.None
            }
        )

    /**
     * Emits Back only when the configuration handles navigation; otherwise it emits None.
     */
    private fun handleBackPress(): Observable<PageFragmentResult> =
        RxExtensions3.observableOf(
            if (settingsConfiguration.handlesNavigation()) {
                PageFragmentResult.Back
            } else {
                PageFragmentResult.None
            }
        )

    /**
     * Emits Close only when the configuration handles navigation; otherwise it emits None.
     */
    private fun handleClose(): Observable<PageFragmentResult> =
        RxExtensions3.observableOf(
            if (settingsConfiguration.handlesNavigation()) {
                PageFragmentResult.Close
            } else {
                PageFragmentResult.None
            }
        )

    /**
     * The host is looked up with hostFor(value) as soon as updateHost is called, while the chain
     * is being built and before anything subscribes. The steps after the session check are listed
     * in this order: clear tokens, set the host-changed flag, store the new host, and notify the
     * configuration last, so it acts on the new host.
     */
    private fun updateHost(value: String): Completable {
        // Only the current identity state is read. The filter lets a logged-out state through and
        // skips the logout. A logged-in state is filtered out, so switchIfEmpty runs a logout.
        // Either way the value is dropped and only completion matters. A failed logout stops the
        // chain before tokens are cleared or the host is stored.
        return oneIdRepository.state()
            .firstElement()
            .filter { !it.profile.isLoggedIn }
            .switchIfEmpty(oneIdRepository.logout().ignoreElement().toMaybe())
            .ignoreElement()
            .andThen(tokenRepository.clear())
            .andThen(preferenceRepository.setHostChanged(true))
            .andThen(environmentSettingsRepository.setHost(environmentSettingsRepository.hostFor(value)))
            .andThen(settingsConfiguration.onHostChanged())
    }

    /**
     * Emits ItemSelected only when the configuration handles navigation; otherwise it emits None.
     */
    private fun handleItemSelect(intent: ItemSelect): Observable<PageFragmentResult> =
        RxExtensions3.observableOf(
            if (settingsConfiguration.handlesNavigation()) {
                PageFragmentResult.ItemSelected(intent.item)
            } else {
                PageFragmentResult.None
            }
        )

    // Emits the in-progress state first and the completed state once the purge is done.
    private fun schedulePurge(): Observable<PageFragmentResult> {
        // startWith is applied after delay, so IN_PROGRESS is emitted at once on subscription,
        // before the purge is subscribed. COMPLETE follows one second after the purge completes.
        // The purge receives a zero-second interval. A purge error ends the stream after
        // IN_PROGRESS, without COMPLETE.
        return staleDataPurgeRepository.purge(TimeInterval(0L, TimeUnit.SECONDS))
            .andThen(Observable.just<PageFragmentResult>(PageFragmentResult.PlaceholderShown(PlaceholderStates.COMPLETE)))
            .delay(1L, TimeUnit.SECONDS)
            .startWith(Observable.just(PageFragmentResult.PlaceholderShown(PlaceholderStates.IN_PROGRESS)))
    }

    /**
     * The checks run in order, and the first match wins.
     */
    private fun handleCardClick(intent: CardClick): Observable<PageFragmentResult> =
        when {
            // The id is checked before the content type. This card gets SpecialCardClicked
            // whatever its content type is.
            intent.card.id == "165" -> RxExtensions3.observableOf(PageFragmentResult.SpecialCardClicked)
            // Navigation cards emit a bare Navigate result that carries no card.
            intent.card.contentType is NavigationContentType -> RxExtensions3.observableOf(PageFragmentResult.Navigate)
            // Action cards start the purge sequence, which emits two placeholder results.
            intent.card.contentType is ActionContentType -> schedulePurge()
            // This branch relies on every card with a DialogContentType also being a
            // DialogContent. performAction runs when handleCardClick is called, while the stream
            // is built, not when it is subscribed.
            intent.card.contentType is DialogContentType -> {
                (intent.card as DialogContent).performAction()
                // The dialog result carries the card, whose own action has already run.
                RxExtensions3.observableOf(PageFragmentResult.DialogShown(intent.card))
            }
            else -> RxExtensions3.observableOf(PageFragmentResult.CardResult(intent.card))
        }

    /**
     * The refresh flag only picks the result type. Both paths load the page and transform its
     * sections in the same way.
     */
    private fun initialize(
        pageId: String,
        refresh: Boolean = false
    ) = settingsService.getConfigResponse()
        .flatMapObservable { response ->
            resolvePageSections(response, pageId)
        }
        .flatMapMaybe { (sections, pageTitle) ->
            Maybe.just(
                Pair(
                    Maybe.zip(
                        sections
                    ) { sectionArray ->
                        sectionArray.asSequence()
                            .map { it as Section }
                            .filter {
                                // Maybe.zip needs every section Maybe to emit. If one is empty,
                                // the zip completes empty and this pair yields no result. Sections
                                // with id "-1" are then dropped, keeping the order of the rest.
                                // For example, sections "a", "-1", "b" become the list a, b before
                                // transformation.
                                it.id != "-1"
                            }
                            .toList()
                    },
                    pageTitle
                )
            )
        }
        .flatMapMaybe { (sections, pageTitle) ->
            sections.map { payload ->
                payload.map { cardData ->
                    settingsContentTransformer.transform(cardData)
                }
            }.map { items ->
                if (refresh) {
                    // A refresh result carries only the items, so the page title from the response
                    // is not used.
                    PageFragmentResult.Refreshed(items)
                } else {
                    // A null page title is replaced by an empty string, so PageLoaded always gets
                    // a non-null title.
                    PageFragmentResult.PageLoaded(items, pageTitle ?: "")
                }
            }
        }

    /**
     * A non-null source maps each value it emits to MigrationFailed. A null source emits a single
     * MigrationFailed built with its default arguments.
     */
    private fun migrationError(): Observable<PageFragmentResult> =
        settingsConfiguration.migrationError()
            ?.toObservable()
            ?.map {
                // The emitted value becomes the MigrationFailed payload.
                PageFragmentResult.MigrationFailed(it)
            }
            ?: Observable.just(PageFragmentResult.MigrationFailed())

    /**
     * Maybe.concat subscribes the sections one after another in list order, so the pairs come out
     * in section order. An empty section Maybe contributes nothing. Only the items of these
     * sections are searched; the pages they point to are not searched further.
     */
    private fun nestedPageSections(
        sections: List<Maybe<Section>>,
        pageId: String
    ): Observable<Pair<List<Maybe<Section>>?, String?>> =
        Maybe.concat(sections).toObservable().flatMapMaybe { section ->
            section.items.firstOrNull {
                // Within one section only the first matching item is used. An item with no page
                // never matches.
                it.page?.id == pageId
            }?.let {
                Maybe.just(it)
            } ?: Maybe.empty()
        }.map {
            // An item page whose sections or title are null passes those nulls on to initialize.
            Pair(it.page?.sections, it.page?.title)
        }

    /**
     * Start maps straight to Idle, and Dismiss, LoadSection and ShowDialog map straight to their
     * results with no side effects. Reload loads the factory's own pageId, while Initialize and
     * Refresh load the page id from the intent.
     */
    override fun build(intent: PageFragmentIntent): Observable<PageFragmentResult> =
        when (intent) {
            is Initialize -> initialize(intent.pageId)
            is Start -> RxExtensions3.observableOf(PageFragmentResult.Idle)
            is LoadSection -> RxExtensions3.observableOf(PageFragmentResult.SectionSelected(intent.section))
            is CardClick -> handleCardClick(intent)
            is ItemIntent -> handleItemIntent(intent)
            is ItemSelect -> handleItemSelect(intent)
            is TogglePreference -> handlePreferenceToggle(intent.toggle)
            is SelectPreference -> handlePreferenceSelection(intent.selection)
            is Logout -> oneIdLogout()
            is ObserveMigrationError -> migrationError()
            is Close -> handleClose()
            is Back -> handleBackPress()
            is Refresh -> initialize(intent.pageId, refresh = true)
            is Reload -> initialize(pageId)
            is Dismiss -> RxExtensions3.observableOf(PageFragmentResult.Dismissed)
            is ShowDialog -> RxExtensions3.observableOf(PageFragmentResult.ShowDialog(intent.dialog))
        }
}
