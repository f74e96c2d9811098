package com.evtetec.activity.home.injection

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.evtetec.activity.home.view.HomeIntent
import com.evtetec.activity.home.viewmodel.HomeTabViewModel
import io.reactivex.Observable
import io.reactivex.subjects.c

class HomeTabNavigationModule {

    /**
     * Each tab name sent on the subject becomes a Launch intent.
     */
    fun provideHomeTabNavigation(subject: c<String>): Observable<HomeIntent> =
            subject.map<HomeIntent> { tabName -> HomeIntent.Launch(tabName) }

    /**
     * The view model comes from the activity's store, so callers with the same activity share one
     * HomeTabViewModel.
     */
    fun provideTabSubject(activity: AppCompatActivity): c<String> =
            ViewModelProvider(activity)
                    .get(HomeTabViewModel::class.java)
                    .tabSubject()
}
