package com.evtetec.velmedex.quavoza

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.MaterialTheme
import app.quavoza.di.QuavoZaToolbarProvider
import com.evtetec.log.Logger
import com.evtetec.velmedex.application.VelmeDexApplication
import interests.ManageInterestsScreen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Manage Interests: the interests the host offers, each followed or not at a tap. */
class QuavoZaActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val service = (application as VelmeDexApplication).serviceSubcomponent.interestsService()
        val screen = ManageInterestsScreen(service, QuavoZaToolbarProvider.INSTANCE)
        setContent { MaterialTheme { screen.Content() } }
        disposables.add(service.interests().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(screen::show) { Logger.get().error("interests", it) })
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_SOURCE = "com.evtetec.velmedex.quavoza.EXTRA_SOURCE"

        fun createQuavoZaIntent(context: Context, source: String): Intent =
            Intent(context, QuavoZaActivity::class.java).putExtra(EXTRA_SOURCE, source)
    }
}
