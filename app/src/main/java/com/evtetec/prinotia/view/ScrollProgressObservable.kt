package com.evtetec.prinotia.view

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/** Emits [progress] of the list on each scroll while subscribed. */
internal class ScrollProgressObservable(
    private val view: RecyclerView,
    private val progress: (RecyclerView) -> Int
) : Observable<Int>() {
    override fun subscribeActual(observer: Observer<in Int>) {
        val listener = Listener(view, progress, observer)
        observer.onSubscribe(listener)
        view.addOnScrollListener(listener.scrollListener)
    }

    private class Listener(
        private val view: RecyclerView,
        progress: (RecyclerView) -> Int,
        observer: Observer<in Int>
    ) : MainThreadDisposable() {
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isDisposed) observer.onNext(progress(recyclerView))
            }
        }

        override fun onDispose() = view.removeOnScrollListener(scrollListener)
    }
}
