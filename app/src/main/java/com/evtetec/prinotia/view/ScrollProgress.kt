/*
 * Wraps this RecyclerView in an Observable of Int progress values, computed by ScrollProgressValue
 * as a vertical percentage.
 */
package com.evtetec.prinotia.view

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

fun RecyclerView.scrollProgressEvents(): Observable<Int> = ScrollProgressObservable(this, ScrollProgressValue)
