/*
 * Maps welcome-screen intents to result streams. Retry and Dismiss map straight to their results,
 * and Skip emits Skipped after recording in SharedPreferences that interest selection is complete.
 * Initialize emits Loading, waits for the first token change, then reads the first OneId state. A
 * logged-in profile follows the same path as Skip; otherwise nothing more is emitted.
 */
package com.evtetec.velmedex.welcomescreen.viewmodel

import android.content.SharedPreferences
import com.evtetec.velmedex.welcomescreen.view.WelcomeScreenIntent
import com.evtetec.velmedex.welcomescreen.viewmodel.WelcomeScreenResult.Dismiss
import com.evtetec.velmedex.welcomescreen.viewmodel.WelcomeScreenResult.Loading
import com.evtetec.velmedex.welcomescreen.viewmodel.WelcomeScreenResult.Retry
import com.evtetec.velmedex.welcomescreen.viewmodel.WelcomeScreenResult.Skipped
import com.evtetec.extension.rx.just
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.token.TokenRepository
import com.evtetec.mvi.ResultFactory
import io.reactivex.Observable

class WelcomeScreenResultFactory(private val sharedPreferences: SharedPreferences,
                                 private val oneIdRepository: OneIdRepository,
                                 private val tokenRepository: TokenRepository) : ResultFactory<WelcomeScreenIntent, WelcomeScreenResult> {

    override fun map(intent: WelcomeScreenIntent): Observable<WelcomeScreenResult> {
        return when (intent) {
            is WelcomeScreenIntent.Initialize -> initialize()
            is WelcomeScreenIntent.Retry -> just(Retry)
            is WelcomeScreenIntent.Dismiss -> just(Dismiss)
            is WelcomeScreenIntent.Skip -> skip()
        }
    }

    /**
     * onErrorResumeNext covers the whole concatenation: once Loading has been emitted, a failure
     * ends the stream quietly with no further result.
     */
    private fun initialize(): Observable<WelcomeScreenResult> =
            Observable.just<WelcomeScreenResult>(Loading)
                    .concatWith(tokenRepository.tokenChanges()
                    .take(1)
                    .flatMap { _ -> oneIdRepository.state()
                        .firstOrError()
                        .flatMapObservable { if (it.profile.isLoggedIn) skip() else Observable.empty() } })
                    .onErrorResumeNext(Observable.empty())

    private fun skip() = Observable.just<WelcomeScreenResult>(Skipped)
            .doOnNext {
                sharedPreferences
                        .edit()
                        .putBoolean("com.evtetec.velmedex.bootstrap.AbcBootstrapOnExitNavigationFunctionFactory.onboardingInterestsSelectionComplete", true)
                        .apply()
            }
}
