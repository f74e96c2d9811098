/*
 * Turns tab names published on a shared subject into Launch intents. The subject comes from the
 * activity's HomeTabViewModel, so it outlives configuration changes along with that ViewModel.
 */
package com.evtetec.activity.home.injection

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.evtetec.activity.home.view.HomeIntent
import com.evtetec.activity.home.viewmodel.HomeTabViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class HomeTabNavigationModule {

    /**
     * A PublishSubject replays nothing, so names published before subscription are lost.
     */
    fun provideHomeTabNavigation(subject: PublishSubject<String>): Observable<HomeIntent> =
            subject.map<HomeIntent> { tabName -> HomeIntent.Launch(tabName) }

    fun provideTabSubject(activity: AppCompatActivity): PublishSubject<String> =
            ViewModelProvider(activity)
                    .get(HomeTabViewModel::class.java)
                    .tabSubject()
}
