/*
 * Keeps a session token for either a signed-in identity or a device identity. It fetches the token
 * from a session service, caches it in preferences and in a relay, and registers purchase receipts
 * against it. Construction starts three subscriptions: one restores a stored unexpired token or
 * refreshes, one reacts to login, account creation and logout, and one registers purchase sets as
 * they arrive. Every token they produce goes through storeToken, and clear() empties both copies.
 */
package com.evtetec.identity.dtci

import android.util.Base64
import com.evtetec.api.session.MigrateApi
import com.evtetec.api.session.SessionApi
import com.evtetec.api.session.data.DtciReceiptType
import com.evtetec.api.session.data.DtciSessionAccount
import com.evtetec.api.session.data.DtciSessionAccountOrigin
import com.evtetec.api.session.data.DtciSessionCreateBody
import com.evtetec.api.session.data.DtciSessionReceipt
import com.evtetec.api.session.data.DtciSessionReceiptDetail
import com.evtetec.api.session.data.DtciSessionRegisterBody
import com.evtetec.dtci.cuento.configuration.endpoint.EndpointRepository
import com.evtetec.helper.app.PreferenceRepository
import com.evtetec.identity.core.IdentityEvent
import com.evtetec.identity.core.IdentityState
import com.evtetec.identity.oneid.OneIdProfile
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.token.TokenEvent
import com.evtetec.identity.token.TokenMigrationPredicate
import com.evtetec.identity.token.TokenRepository
import com.evtetec.log.Logger2
import com.evtetec.purchase.PurchaseRepository
import com.evtetec.purchase.model.Purchase
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import java.util.Date

class DtciTokenRepository(
    private val sessionApi: SessionApi,
    private val migrateApi: MigrateApi,
    private val oneIdRepository: OneIdRepository,
    private val purchaseRepository: PurchaseRepository,
    private val endpointRepository: EndpointRepository,
    private val preferenceRepository: PreferenceRepository,
    private val configuration: TokenRepositoryConfiguration,
    private val tokenMigrationPredicate: TokenMigrationPredicate
) : TokenRepository {

    /**
     * Emits only MigrationFailed, from migrate(), and is exposed through events().
     */
    private val subject: PublishSubject<TokenEvent> = PublishSubject.create()
    /**
     * Replays the latest token to new subscribers of tokenChanges(). It holds "" after clear() or
     * after a failed refresh.
     */
    private val tokenRelay: BehaviorRelay<String> = BehaviorRelay.create()
    /**
     * Pairs each token from the identity-event chain with the event that produced it, for
     * updates().
     */
    private val eventRelay: PublishRelay<TokenUpdate> = PublishRelay.create()
    private val refreshToken: Observable<String>

    private val disposables = CompositeDisposable()

    /**
     * Updates the relay at once and persists in the background. The put subscription is kept in
     * disposables.
     */
    private fun storeToken(newToken: String) {
        tokenRelay.accept(newToken)
        preferenceRepository.put(NETWORK_TOKEN, newToken).subscribe().addTo(disposables)
    }

    init {
        // Reads the current identity state once, builds the body and calls refresh with two
        // retries, so three attempts in total. A failure is reported with an empty purchase set
        // and becomes "", so subscribers never see an error. share() lets concurrent subscribers
        // join one request; a later subscriber after completion starts a new one.
        refreshToken = oneIdRepository.state()
            .firstOrError()
            .compose(createDtciRequestBody())
            .flatMap { body ->
                endpointRepository.refreshUrl()
                    .flatMap { url -> sessionApi.refresh(url, body).retry(2) }
                    .map { sessionResponse -> sessionResponse.token() }
                    .doOnError { purchaseRepository.reportRegistrationError(setOf(), it) }
                    .onErrorResumeNext(Single.just(""))
            }
            .doOnSuccess(::storeToken)
            .toObservable()
            .share()

        // At startup a stored, unexpired token is published without a network call. If no token is
        // stored, or the stored one is expired or undecodable, the empty Maybe falls through to a
        // refresh.
        preferenceRepository.observe(NETWORK_TOKEN, null)
            .filter { token -> !tokenExpired(token) }
            .doOnSuccess(tokenRelay::accept)
            .toObservable()
            .switchIfEmpty(refreshToken)
            .subscribe()
            .addTo(disposables)

        // For each identity state, captures the stored token before anything changes, or "" if
        // none. Migration needs this old token later.
        oneIdRepository.state()
            .flatMapSingle { (_, event) ->
                preferenceRepository.observe(NETWORK_TOKEN, "")
                    .toSingle("")
                    .map { token ->
                        event to token
                    }
            }
            .flatMap { (event, oldToken) ->
                when (event) {
                    // Takes the current purchases once, or an empty set if none arrive.
                    IdentityEvent.ACCOUNT_CREATED, IdentityEvent.LOGIN ->
                        purchaseRepository.purchases().first(setOf())
                            .toObservable()
                    // The stored token is cleared before purchases are read. Any later
                    // deviceAuth() lookup therefore sees the cleared value, not the logged-out
                    // token.
                    IdentityEvent.LOGOUT -> {
                        clear().andThen(
                            if (configuration.shouldRegisterAfterLogout()) {
                                purchaseRepository.purchases().first(setOf())
                                    .toObservable()
                            } else {
                                Observable.just(setOf())
                            }
                        )
                    }
                    else -> Observable.empty()
                }
                    .flatMap { items ->
                        if (items.isNotEmpty()) {
                            // forceRefresh makes register() fetch a new token instead of reusing
                            // the current one. Purchases are de-duplicated by productId, keeping
                            // the first of each. If registration fails, the empty result falls
                            // back to a plain refresh.
                            register(items.distinctBy { it.productId() }.toSet(), true)
                                .toObservable()
                                .switchIfEmpty(refreshToken)
                        } else {
                            refreshToken
                        }
                    }
                    .flatMapSingle { newToken ->
                        when (event) {
                            IdentityEvent.LOGIN, IdentityEvent.ACCOUNT_CREATED -> {
                                // Migration runs only on login or account creation, and only when
                                // the predicate accepts the pre-event token. migrate() swallows
                                // its own errors, so the update is still emitted.
                                if (tokenMigrationPredicate.shouldMigrate(oldToken))
                                    migrate(newToken, oldToken) else Completable.complete()
                            }
                            else -> Completable.complete()
                        }.andThen(
                            Single.just(
                                TokenUpdate(newToken, event)
                            )
                        )
                    }
            }
            .subscribe {
                // Every token from this chain is stored and announced, including "" from a failed
                // refresh.
                storeToken(it.token)
                eventRelay.accept(it)
            }
            .addTo(disposables)

        // Registers non-empty purchase sets when the user is logged in or guests are allowed.
        // switchMapMaybe drops an in-flight registration when a newer set arrives.
        purchaseRepository.purchases()
            .run {
                // keepsPurchaseUpdates() returns a function, which the second call invokes. When
                // it yields false, only the first purchase emission is considered.
                if (!configuration.keepsPurchaseUpdates()()) {
                    take(1)
                } else {
                    this
                }
            }
            .filter { it.isNotEmpty() }
            .switchMapMaybe { purchases ->
                oneIdRepository.state()
                    .firstOrError()
                    .filter { it.profile.isLoggedIn || configuration.isGuestAllowed()() }
                    .doOnError { Logger2.logger().error(it, "Purchases Registration Check error") }
                    .onErrorResumeNext(Maybe.empty())
                    .map { purchases.distinctBy { purchase -> purchase.productId() }.toSet() }
            }
            .switchMapMaybe { register(it) }
            .subscribe(::storeToken)
            .addTo(disposables)
    }

    /**
     * A logged-in user is sent as a OneID account carrying the id token. If the user is not logged
     * in, or fetching the id token fails, a device account is sent instead.
     */
    private fun createDtciRequestBody(): SingleTransformer<IdentityState<OneIdProfile>, DtciSessionCreateBody> {
        return SingleTransformer { single ->
            single
                .flatMap { identityState ->
                    if (identityState.profile.isLoggedIn) {
                        oneIdRepository.idToken().map { idToken ->
                            DtciSessionAccount(idToken, DtciSessionAccountOrigin.ONE_ID)
                        }.onErrorResumeNext { _: Throwable -> deviceAuth() }
                    } else {
                        deviceAuth()
                    }
                }
                .map { account -> DtciSessionCreateBody(account) }
        }
    }

    /**
     * Maps each purchase to one receipt. The receipt text is Base64-encoded without line breaks,
     * the purchase token is used as the source, and the type is chosen by the subscription flag.
     */
    private fun buildReceipts(purchases: Set<Purchase>): List<DtciSessionReceipt> {
        return purchases.map { purchase ->
            DtciSessionReceipt(
                provider = "google",
                receiptDetail = DtciSessionReceiptDetail(
                    receipt = Base64.encodeToString(purchase.receipt().toByteArray(), Base64.NO_WRAP),
                    source = purchase.purchaseToken(),
                    type = if (purchase.isSubscription()) {
                        DtciReceiptType.SUBSCRIPTION
                    } else {
                        DtciReceiptType.ONE_TIME_PURCHASE
                    }
                )
            )
        }
    }

    /**
     * Looks up the device id for the stored token in the configured store. It falls back to the
     * default id when no token is stored or the lookup returns null.
     */
    private fun deviceAuth(): Single<DtciSessionAccount> {
        return preferenceRepository.observe(NETWORK_TOKEN, null)
            .map { currentToken ->
                configuration.deviceIdStore().lookup(currentToken) ?: configuration.defaultDeviceId()
            }
            .defaultIfEmpty(configuration.defaultDeviceId())
            .map { id ->
                Logger2.debugLogger().info("Device authentication ID is $id")
                DtciSessionAccount(id, DtciSessionAccountOrigin.DEVICE)
            }
            .toSingle()
    }

    /**
     * Sends the new token as a Bearer credential along with the old token. On failure it emits
     * MigrationFailed and completes normally.
     */
    private fun migrate(newToken: String, oldToken: String): Completable {
        return endpointRepository.migrateUrl()
            .flatMapCompletable {
                migrateApi.migrate(it, "Bearer $newToken", oldToken)
            }
            .doOnError { subject.onNext(TokenEvent.MigrationFailed) }
            .onErrorComplete()
    }

    /**
     * Reuses the first token from tokenChanges() unless that token is blank or forceRefresh is
     * set; in either case token() performs a refresh. Success marks the purchases registered.
     * Failure reports them and yields an empty Maybe, so callers get no token.
     */
    private fun register(
        purchases: Set<Purchase>,
        forceRefresh: Boolean = false
    ): Maybe<String> {
        return tokenChanges()
            .firstOrError()
            .filter { it.isNotBlank() && !forceRefresh }
            .switchIfEmpty(token())
            .map { DtciSessionRegisterBody(it, buildReceipts(purchases)) }
            .flatMapMaybe { body ->
                endpointRepository.registerUrl()
                    .flatMap { url -> sessionApi.register(url, body).retry(2) }
                    .toMaybe()
            }
            .doOnError { purchaseRepository.reportRegistrationError(purchases, it) }
            .doOnSuccess { purchaseRepository.markRegistered(purchases) }
            .onErrorResumeNext(Maybe.empty())
            .map { it.token() }
    }

    /**
     * expirationTime is treated as seconds and scaled to milliseconds. For example, 100 becomes
     * 100000 ms and is expired once the clock passes that. A token that cannot be decoded, or has
     * no expiration, counts as expired.
     */
    private fun tokenExpired(encryptedToken: String): Boolean {
        return configuration.tokenDecoder().decode(
            encryptedToken,
            { Logger2.logger().error(it, "Error while decoding token") },
            { Logger2.logger().error(it, "Json entitlement error") }
        )?.expirationTime()?.let { tokenTime ->
            (tokenTime * 1000) < Date().time
        } ?: true
    }

    fun updates(): Observable<TokenUpdate> {
        return eventRelay.hide()
    }

    /**
     * Each call subscribes to refreshToken. It joins a refresh already in flight or starts a new
     * one; it never returns the cached token.
     */
    override fun token(): Single<String> {
        return Single.fromObservable(refreshToken)
    }

    override fun tokenChanges(): Observable<String> {
        // Repeated identical tokens are suppressed, so subscribers see only changes.
        return tokenRelay.hide().distinctUntilChanged()
    }

    override fun events(): Observable<TokenEvent> {
        return subject.hide()
    }

    /**
     * The relay is set to "" only after the stored value has been written.
     */
    override fun clear(): Completable {
        return preferenceRepository.put(NETWORK_TOKEN, "", true)
            .doOnComplete { tokenRelay.accept("") }
    }

    private companion object {
        const val NETWORK_TOKEN = "NETWORK_TOKEN"
    }
}
