/*
 * Wraps the OneID SDK behind IdentityRepository, turning its callback-based initialization, login,
 * profile update, logout and token calls into RxJava Singles. Every operation starts from
 * oneIdSource, which returns the shared OneID instance and initializes the SDK first if needed.
 * Successful login, register and update results, and SDK-reported logouts, push a nested Single of
 * profile and event into stateRelay, which state() flattens in order. Failed login, register and
 * update calls also push their Failure into failureRelay. The relay is seeded with a cached
 * initializer, so the first state entry is INITIALIZED once OneID is ready.
 */
package com.evtetec.identity.oneid

import android.content.Context
import android.content.res.Configuration
import com.evtetec.extension.rx.onSuccessOrComplete
import com.evtetec.extension.rx.toSingle
import com.evtetec.id.android.Config
import com.evtetec.id.android.Entitlement
import com.evtetec.id.android.Guest
import com.evtetec.id.android.GuestCallbackData
import com.evtetec.id.android.Marketing
import com.evtetec.id.android.NotInitialized
import com.evtetec.id.android.OneID
import com.evtetec.id.android.OneIDError
import com.evtetec.id.android.OneIDListener
import com.evtetec.id.android.OneIDState
import com.evtetec.id.android.OptionalConfigs
import com.evtetec.id.android.TokenCallbackData
import com.evtetec.id.android.UpdateProfileCallbackData
import com.evtetec.identity.core.FailureReason
import com.evtetec.identity.core.IdentityEvent
import com.evtetec.identity.core.IdentityRepository
import com.evtetec.identity.core.IdentityResult
import com.evtetec.identity.core.IdentityState
import com.evtetec.log.Logs
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlin.Pair

/**
 * Repository used for abstracting specifics of OneId SDK usage details.
 *
 */
class OneIdRepository(
    private val appContext: Context,
    private val config: OneIdConfig,
    private val ioScheduler: Scheduler = Schedulers.io()) : IdentityRepository<RequestType, OneIdProfile> {

    /**
     * Each entry is a Single of a (profile Single, event) pair; being a BehaviorRelay, a new
     * subscriber receives only the latest entry and everything after it.
     */
    private val stateRelay = BehaviorRelay.createDefault(createInitializer())
    /**
     * Every failed login, register or update pushes its Failure here, wrapped in a Single.
     */
    private val failureRelay = PublishRelay.create<Single<IdentityResult.Failure<OneIdProfile>>>()

    /**
     * Passed to OneID.initialize; only onLogout changes state, while the token refresh outcomes
     * are just logged.
     */
    private val oneIdListener = object : OneIDListener {

        override fun onTokenRefreshSuccess() {
            Logs.debug().log("OneIDListener onTokenRefreshSuccess() invoked.")
        }

        override fun onTokenRefreshFailure() {
            Logs.debug().log("OneIDListener onTokenRefreshFailure() invoked.")
        }

        override fun onLogout() {

            // The LOGOUT profile carries only the SWID and resolves OneID lazily when state()
            // reaches this entry; logout() waits for this event.
            stateRelay.accept(
                Single.just(
                    oneIdSource()
                        .map { oneId -> OneIdProfile(oneId.getSWID()) } to IdentityEvent.LOGOUT))
        }
    }

    /**
     * uiMode is masked with UI_MODE_NIGHT_MASK and compared with NIGHT_YES; optionalConfigs uses
     * the result for displayOptions.
     */
    private fun Context.isNightMode(): Boolean =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /**
     * Emits the shared instance; if shared() throws NotInitialized, the SDK is initialized and
     * shared() is read again. share() then firstOrError() lets concurrent subscribers of one
     * returned Single reuse a single upstream run.
     */
    private fun oneIdSource(): Single<OneID> = Single
        .create<OneID> { emitter ->

            try {
                emitter.onSuccessOrComplete(OneID.shared())
            } catch (initialized: NotInitialized) {
                // Routing NotInitialized as an error is what triggers the initialization branch
                // below.
                emitter.onError(initialized)
            }

        }
        .onErrorResumeNext { throwable: Throwable ->
            when (throwable) {
                is NotInitialized -> {
                    val oneIdConfig = OneIdConfigMapper.map(config)
                    // defer delays the second shared() call until initialization completes;
                    // retry(1) reruns initialize and the read once if either fails.
                    initializeOneId(oneIdConfig, appContext.applicationContext)
                        .andThen(Single.defer { Single.just(OneID.shared()) })
                        .retry(1)
                }
                else -> Single.error(throwable)
            }
        }
        .toObservable()
        .share()
        .firstOrError()

    /**
     * The callback's states stream drives completion, and OneID.initialize is called from
     * doOnSubscribe so those states are observed while the SDK reports them.
     */
    private fun initializeOneId(config: Config, context: Context): Completable =
        OneIdStateCallback().let { callback ->
            callback.states
                .doOnSubscribe {
                    OneID.initialize(config, context, callback, oneIdListener, optionalConfigs(context))
                }
                .filter { oneIDInitState ->
                    oneIDInitState == OneIDState.PermanentFailure || oneIDInitState == OneIDState.Ready
                }
                .take(1)
                .flatMapCompletable {
                    // The filter lets only Ready and PermanentFailure through, and take(1) stops
                    // at the first, so Initializing and Renewing are listed only to keep the when
                    // exhaustive.
                    return@flatMapCompletable when (it) {
                        OneIDState.Initializing -> Completable.complete()
                        OneIDState.Renewing -> Completable.complete()
                        OneIDState.Ready -> Completable.complete()
                        OneIDState.PermanentFailure -> Completable.error(OneIdException("OneID failed to initialize."))
                    }
                }
                .doOnError { Logs.debug().logException(it) }
        }

    /**
     * Subscribes on the main thread and builds the INITIALIZED pair on ioScheduler, with the
     * profile read lazily from getGuest(). retry(1) retries once, and cache() makes every state()
     * subscriber share this single result, including a cached error.
     */
    private fun createInitializer(): Single<Pair<Single<OneIdProfile>, IdentityEvent>> =
        oneIdSource()
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(ioScheduler)
            .map { oneId ->
                Single.fromCallable { createProfile(oneId, oneId.getGuest()) } to IdentityEvent.INITIALIZED
            }
            .retry(1)
            .cache()

    /**
     * Transformer used for getting the full Guest Payload
     */
    private fun createFullGuestPayloadTransformer(context: Context) =
        SingleTransformer<GuestCallbackData, GuestCallbackData> { originalSource ->
            originalSource
                .flatMap { initialGuestCallbackData ->

                    if (!initialGuestCallbackData.success) {
                        // A failed first callback passes through untouched, so the results
                        // transformer turns it into a Failure.
                        Single.just(initialGuestCallbackData)
                    } else {
                        // On success, getGuest is called again on the main thread with the true
                        // flag, and its callback data replaces the first.
                        val callback = SingleCallback<GuestCallbackData>()
                        oneIdSource()
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap { oneId ->
                                callback.single
                                    .doOnSubscribe { oneId.getGuest(context, callback, true) }
                            }
                            .map {
                                // The refetched data is given the login's accountCreated value, so
                                // the event choice below still sees whether an account was just
                                // created.
                                it.copy(accountCreated = initialGuestCallbackData.accountCreated)
                            }
                    }
                }
        }

    /**
     * Transformer used for transforming OneID SDK callbacks to [IdentityResult] items.
     */
    private fun createIdentityResultsTransformer(oneId: OneID) =
        SingleTransformer<GuestCallbackData, IdentityResult<OneIdProfile>> { source ->
            source
                .map<IdentityResult<OneIdProfile>> {
                    return@map when {
                        it.success -> {
                            val oneIdProfile = createProfile(oneId, it.guest)

                            // Only an explicit true yields ACCOUNT_CREATED; false or null yields
                            // LOGIN.
                            val identityEvent = if (it.accountCreated == true) {
                                IdentityEvent.ACCOUNT_CREATED
                            } else {
                                IdentityEvent.LOGIN
                            }

                            // The state entry is pushed before the result is returned, so state()
                            // subscribers see the event alongside the caller.
                            stateRelay.accept(
                                Single.fromCallable { Single.just(oneIdProfile) to identityEvent })
                            IdentityResult.Success(IdentityState(oneIdProfile, identityEvent))
                        }
                        else -> {
                            // The Failure is both returned to the caller and published on
                            // failureRelay.
                            it.error.toFailure().also { error ->
                                failureRelay.accept(Single.just(error))
                            }
                        }
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
        }

    /**
     * The first concatMapSingle resolves each relay entry to its pair and the second resolves the
     * profile. Because concatMap keeps order, a slow initializer delays later events rather than
     * letting them overtake it.
     */
    override fun state(): Observable<IdentityState<OneIdProfile>> = stateRelay
        .concatMapSingle { it }
        .concatMapSingle { (profile, identityEvent) ->
            profile.map { IdentityState(it, identityEvent) }
        }

    /**
     * Login and register both call loginOperation; the two are told apart only afterwards, by
     * accountCreated.
     */
    override fun login(requestType: RequestType): Single<IdentityResult<OneIdProfile>> {
        return loginOperation(requestType)
    }

    private fun loginOperation(requestType: RequestType, loginValue: String? = null): Single<IdentityResult<OneIdProfile>> {
        // A new callback is created on each call, so each login has its own result Single.
        val callback = SingleCallback<GuestCallbackData>()
        return oneIdSource()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { oneId ->
                // The login flow is started once the result gets subscribed to.
                val oneIdResult = callback.single
                    .doOnSubscribe {
                        oneId.login(requestType.context, callback, optionalConfigs(requestType.context), loginValue)
                    }
                (oneId to oneIdResult).toSingle()
            }
            .flatMap {
                // OneID travels in the pair so the results transformer builds the profile from the
                // same instance.
                it.second
                    .compose(createFullGuestPayloadTransformer(requestType.context))
                    .compose(createIdentityResultsTransformer(it.first))
            }
    }

    /**
     * The result comes from state(): the first LOGOUT entry, pushed by the listener's onLogout,
     * becomes LogoutSuccess.
     */
    override fun logout(): Single<IdentityResult<OneIdProfile>> {

        return oneIdSource()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { oneId ->
                state()
                    .filter { it.event == IdentityEvent.LOGOUT }
                    .map<IdentityResult<OneIdProfile>> { IdentityResult.LogoutSuccess(it) }
                    .firstOrError()
                    .doOnSubscribe {

                        // logout() is called on subscribe, so the state subscription already
                        // exists when the SDK reports the logout.
                        oneId.logout()
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
            }
    }

    override fun register(requestType: RequestType): Single<IdentityResult<OneIdProfile>> {
        return loginOperation(requestType)
    }

    /**
     * Mirrors the login result handling with ACCOUNT_UPDATED, but without refetching the guest
     * payload.
     */
    override fun update(requestType: RequestType): Single<IdentityResult<OneIdProfile>> {
        val callback = SingleCallback<UpdateProfileCallbackData>()
        return oneIdSource()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { oneId ->
                callback.single
                    .doOnSubscribe {
                        oneId.updateProfile(requestType.context, callback, optionalConfigs(requestType.context))
                    }
                    .map<IdentityResult<OneIdProfile>> { updateProfileCallbackData ->
                        if (updateProfileCallbackData.success) {
                            val oneIdProfile = createProfile(oneId, updateProfileCallbackData.guest)
                            val identityEvent = IdentityEvent.ACCOUNT_UPDATED
                            stateRelay.accept(
                                Single.fromCallable { Single.just(oneIdProfile) to identityEvent })
                            IdentityResult.Success(IdentityState(oneIdProfile, identityEvent))
                        } else {
                            updateProfileCallbackData.error.toFailure().also { error ->
                                failureRelay.accept(Single.just(error))
                            }
                        }
                    }
            }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    fun idToken(): Single<String> {
        val callback = SingleCallback<TokenCallbackData>()
        return oneIdSource()
            .observeOn(ioScheduler)
            .flatMap { oneId ->
                callback.single
                    .doOnSubscribe { oneId.getToken(callback) }
            }
            .flatMap {
                // Success needs a non-blank idToken; otherwise the SDK error's throwable is
                // emitted, or a bare IOException if there is none.
                if (it.success && !it.token?.idToken.isNullOrBlank()) {
                    Single.just(it.token?.idToken)
                } else {
                    Single.error(it.error?.throwable ?: IOException())
                }
            }
    }

    /**
     * displayOptions is true when config.useDialog is set or the device is in night mode.
     * Reporting values are sent only if both fields are non-blank: a context with a null source
     * gives an empty map.
     */
    private fun optionalConfigs(context: Context): OptionalConfigs =
        OptionalConfigs.OptionalConfigsBuilder()
            .displayOptions(config.useDialog || context.isNightMode())
            .reportingValues(if (config.reportingContext.isNullOrBlank() || config.reportingSource.isNullOrBlank()) emptyMap() else mapOf("context" to config.reportingContext!!, "source" to config.reportingSource!!))
            .build()

    /**
     * A null guest gives a profile with only the SWID.
     */
    private fun createProfile(oneId: OneID, guest: Guest?): OneIdProfile =
        if (guest != null) {
            val entitlements = guest.entitlements?.map { it.toEntitlement() }.orEmpty()
            val preferences = guest.marketing?.map { it.toMarketing() }.orEmpty()
            OneIdProfile(oneId.getSWID(),
                oneId.isLoggedIn(),
                guest.profile?.email.orEmpty(),
                guest.s2.orEmpty(),
                entitlements,
                guest.profile?.username,
                guest.profile?.countryCodeDetected.equals("us", ignoreCase = true),
                preferences)
        } else {
            OneIdProfile(oneId.getSWID())
        }

    /**
     * Only the codes INVALID_STATE and USER_CANCELLED map to specific reasons; any other code, or
     * a null error, gives UNKNOWN with an empty message.
     */
    private fun OneIDError?.toFailure(): IdentityResult.Failure<OneIdProfile> {
        Logs.error().log("Failure to sign in: $this")
        val reason = when (this?.code) {
            "INVALID_STATE" -> FailureReason.INVALID_STATE
            "USER_CANCELLED" -> FailureReason.USER_CANCELLED
            else -> FailureReason.UNKNOWN
        }
        return IdentityResult.Failure(reason, this?.message.orEmpty(), this?.throwable)
    }

    /**
     * A null digitalAssetSourceName becomes an empty string.
     */
    private fun Entitlement.toEntitlement(): OneIdEntitlement {
        return OneIdEntitlement(this.digitalAssetSourceName.orEmpty(), this.productId)
    }

    private fun Marketing.toMarketing(): MarketingPreference {
        return MarketingPreference(this.code, this.status, this.subscribed, this.textID)
    }
}
