/*
 * Runs the onboarding screen as a loop. User actions and the startup request are pushed as intents
 * into a subject. The result factory maps each intent to a stream of results, and the activity
 * acts on those results on the main thread. Skipped opens home and closes the screen, Dismiss
 * closes it, Retry feeds Initialize back in, and Loading does nothing.
 */
package com.evtetec.velmedex.welcomescreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evtetec.identity.oneid.OneIdRepository
import app.injection.ApplicationComponent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.welcomescreen.view.WelcomeScreenIntent
import com.evtetec.velmedex.welcomescreen.viewmodel.WelcomeScreenResult
import com.evtetec.velmedex.welcomescreen.viewmodel.WelcomeScreenResultFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The welcome (onboarding) screen over its result factory: a signed-in user goes straight on to
 * home; "Get started" stores the onboarding flag and goes home; back closes it.
 */
class WelcomeScreenActivity : AppCompatActivity() {
    private val intents = PublishSubject.create<WelcomeScreenIntent>()
    /**
     * Holds the result subscription so that onDestroy can drop it and stop callbacks into a
     * finished activity.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = (application as VelmeDexApplication).serviceSubcomponent
        val oneIdRepository = graph.getIdentityManager() as OneIdRepository
        // The same graph object is cast to ApplicationComponent to reach the token repository; the
        // cast throws ClassCastException if the graph is not one.
        val resultFactory = WelcomeScreenResultFactory(graph.sharedPreferences(), oneIdRepository, (graph as ApplicationComponent).tokenRepository())
        val homeNavigator = graph.navigatorSubcomponent(this).homeNavigator()
        // flatMap lets one intent yield several results, and results of later intents can
        // interleave with earlier ones. observeOn moves the handling to the main thread, where
        // navigation and finish are done.
        disposables.add(intents.flatMap(resultFactory::map).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            when (result) {
                WelcomeScreenResult.Skipped -> {
                    homeNavigator.navigate(ActivityArguments.Home())
                    finish()
                }
                WelcomeScreenResult.Dismiss -> finish()
                // Re-emits Initialize into the same subject, so the factory's start-up handling
                // runs again.
                WelcomeScreenResult.Retry -> intents.onNext(WelcomeScreenIntent.Initialize)
                WelcomeScreenResult.Loading -> Unit
            }
        })
        // Back does not close the screen directly. It is sent through the factory as a Dismiss
        // intent, so closing depends on the result the factory returns.
        onBackPressedDispatcher.addCallback(this) { intents.onNext(WelcomeScreenIntent.Dismiss) }
        setContent {
            MaterialTheme {
                Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center) {
                    Text(stringResource(R.string.welcome_title), style = MaterialTheme.typography.headlineMedium)
                    Text(stringResource(R.string.welcome_message))
                    // The button sends Skip; home opens only when the factory answers Skipped.
                    Button(onClick = { intents.onNext(WelcomeScreenIntent.Skip) }) { Text(stringResource(R.string.welcome_get_started)) }
                }
            }
        }
        // Emitted after the subscription above exists, since a PublishSubject drops whatever it
        // receives while it has no subscriber.
        intents.onNext(WelcomeScreenIntent.Initialize)
    }

    override fun onDestroy() {
        // Disposes the result subscription; any later intent reaches no subscriber.
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        fun createWelcomeScreenActivityIntent(context: Context): Intent = Intent(context, WelcomeScreenActivity::class.java)
    }
}
