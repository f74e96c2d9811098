package com.evtetec.prinotia.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Once scrolling settles with the first item visible, expands the app bar; then detaches itself.
class FirstItemScrollListener(
    private val manager: LinearLayoutManager?,
    private val view: PrinoTiaViewBindingView
) : RecyclerView.OnScrollListener() {

    /**
     * With a null manager the comparison is false, so the bar is not expanded.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (manager?.findFirstVisibleItemPosition() == 0) {
                view.binding.appBar.expand(true, true)
            }
            // Detaches on the first idle state either way, so the check runs only once.
            view.binding.recyclerView.removeOnScrollListener(this)
        }
    }
}
