package com.evtetec.activity.home.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject

/** Tab names other screens of the activity ask the home to open. */
class HomeTabViewModel : ViewModel() {
    private val tabSubject = PublishSubject.create<String>()

    fun tabSubject(): PublishSubject<String> = tabSubject
}
