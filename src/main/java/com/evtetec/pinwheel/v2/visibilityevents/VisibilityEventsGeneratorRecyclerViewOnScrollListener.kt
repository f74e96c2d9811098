/*
 * Turns RecyclerView scroll callbacks into per-view visibility events. Each onScrolled pushes a
 * direction into scrollDirection. The pipeline then measures every tracked view on the calling
 * thread, and computes visible fractions and resolves events on the computation scheduler. It
 * delivers the results on the main scheduler, first to onPipelineEvent and then to
 * visibilityEvents. Per-view ViewData, held weakly by view, keeps the previous visible fraction
 * and the visibility state that is consulted through stateChange.
 */
package com.evtetec.pinwheel.v2.visibilityevents

import android.graphics.Rect
import android.view.View
import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.WeakHashMap

/**
 * Emits [VisibilityEvent] objects when [View] items are scrolled in view in a [RecyclerView].
 */
class VisibilityEventsGeneratorRecyclerViewOnScrollListener(computationScheduler: Scheduler,
                                                            mainThreadScheduler: Scheduler) : RecyclerView.OnScrollListener(), VisibilityEventsGenerator {

    private val viewRect = Rect()
    private val visibilityEvents = PublishSubject.create<VisibilityEvent>()
    private val scrollState = BehaviorSubject.createDefault(RecyclerView.SCROLL_STATE_IDLE)
    /**
     * Weak keys let views that nothing else references drop out even without removeView.
     * buildPipelineViewData copies the entries into a list before work leaves the calling thread.
     */
    private val viewData = WeakHashMap<View, ViewData>()

    private val scrollDirection = PublishSubject.create<ScrollDirection>()

    init {
        // On every scroll, re-measures each tracked view and emits the visibility changes.
        scrollDirection
                .map {
                    // Measuring happens here, before observeOn, so it runs on the thread that
                    // called onScrolled, where View geometry and the shared viewRect are read.
                    buildPipelineViewData()
                            .map { viewData ->
                                Pair(it, viewData)
                            }

                }
                .observeOn(computationScheduler)
                .flatMapIterable{ it}
                .flatMap { (scrollDirection, pipelineViewData) ->
                    val visibleFraction = computeVisibleFraction(pipelineViewData)
                    // Only a strictly larger fraction counts as an increase: going from 0.10 to
                    // 0.04 gives false, and an unchanged fraction also gives false.
                    val visibilityPercentageIncreased = 0.0f < visibleFraction - pipelineViewData.viewData.previousVisibleFraction
                    // Stored before resolving, so the next scroll compares against this pass.
                    pipelineViewData.viewData.previousVisibleFraction = visibleFraction
                    val visibilityEvent: VisibilityEvent? = resolveEvent(pipelineViewData, visibleFraction, visibilityPercentageIncreased, scrollDirection)
                    when {
                        visibilityEvent == null -> Observable.empty()
                        else -> Observable.just(Pair(pipelineViewData.viewData.weakObserver, visibilityEvent))
                    }
                }.observeOn(mainThreadScheduler)
                .doOnNext(::onPipelineEvent)
                .map {
                    // Only the event reaches subscribers. The weak observer half of the pair is
                    // used by onPipelineEvent.
                    it.second
                }
                .subscribe(visibilityEvents)
    }

    /**
     * Sorting with ViewOrderComparator fixes the order of events within one scroll. flatMap over
     * just or empty keeps that order.
     */
    @UiThread
    private fun buildPipelineViewData(): List<PipelineViewData> = viewData.entries.toList()
            .sortedWith(ViewOrderComparator()).map { entry ->
                PipelineViewData(entry.value, entry.key.height, measureVisibleHeight(entry.key))
            }

    private fun resolveEvent(pipelineViewData: PipelineViewData, visiblePercent: Float, increased: Boolean, direction: ScrollDirection): VisibilityEvent? {
        // Branch order matters: the 0.999 check comes before the >= 0.5 check, so a fully shown
        // view (1.0) yields the full event and not above 50. For example, 50 of 200 px visible
        // gives 0.25, which passes the 0.05 and 0.2 checks and lands in visibleBelow50Event.
        return when {
            visiblePercent < 0.05f -> transitionEvent(pipelineViewData.viewData, increased, direction)
            visiblePercent < 0.2f -> visibleBelow20Event(pipelineViewData.viewData, direction)
            visiblePercent < 0.5f -> visibleBelow50Event(pipelineViewData.viewData, direction)
            0.999f < visiblePercent -> visibleFullEvent(pipelineViewData.viewData, direction)
            visiblePercent >= 0.5f -> visibleAbove50Event(pipelineViewData.viewData, direction)
            else -> null
        }
    }

    private fun visibleAbove50Event(data: ViewData, scrollDirection: ScrollDirection): VisibilityEvent? {
        val change = data.stateChange(VisibilityState.VISIBLE_ABOVE_50_PERCENT)
        return when {
            change.isChanged -> VisibilityEvent.VisibleAbove50(data.observer, scrollDirection)
            else -> null
        }
    }

    private fun visibleFullEvent(data: ViewData, direction: ScrollDirection): VisibilityEvent? {
        val change = data.stateChange(VisibilityState.VISIBLE_FULL)
        return when {
            change.isChanged -> VisibilityEvent.VisibleFull(data.observer, direction)
            else -> null
        }
    }

    private fun transitionEvent(data: ViewData, visibilityPercentageIncreased: Boolean, direction: ScrollDirection): VisibilityEvent? {
        val increased = visibilityPercentageIncreased
        return when {
            // Short-circuiting means exactly one stateChange runs. It is VISIBLE_BELOW_50_PERCENT
            // when the fraction rose, and INVISIBLE when it fell or stayed. So a rising view under
            // 5% is recorded as below 50 and reported as a Transition.
            increased && data.stateChange(VisibilityState.VISIBLE_BELOW_50_PERCENT).isChanged -> VisibilityEvent.Transition(data.observer, direction)
            !increased && data.stateChange(VisibilityState.INVISIBLE).isCurrent -> VisibilityEvent.Invisible(data.observer, direction)
            else -> null
        }
    }

    private fun visibleBelow50Event(data: ViewData, direction: ScrollDirection): VisibilityEvent? {
        val change = data.stateChange(VisibilityState.VISIBLE_BELOW_50_PERCENT)
        return when {
            // A Transition is reported when the change is flagged isChanged and its state is
            // INVISIBLE. Otherwise isCurrent decides whether VisibleBelow50 is sent.
            change.isChanged && VisibilityState.INVISIBLE == change.state -> VisibilityEvent.Transition(data.observer, direction)
            change.isCurrent -> VisibilityEvent.VisibleBelow50(data.observer, direction)
            else -> null
        }
    }

    private fun visibleBelow20Event(data: ViewData, direction: ScrollDirection): VisibilityEvent? {
        val change = data.stateChange(VisibilityState.VISIBLE_BELOW_20_PERCENT)
        return when {
            // Same rule as in visibleBelow50Event, applied to the 20% band.
            change.isChanged && VisibilityState.INVISIBLE == change.state -> VisibilityEvent.Transition(data.observer, direction)
            change.isCurrent -> VisibilityEvent.VisibleBelow20(data.observer, direction)
            else -> null
        }
    }

    /**
     * Returns the visible height of `view` in pixels, or 0 if the view is not attached,
     * has zero height or its visible rect can't be computed.
     */
    @UiThread
    private fun measureVisibleHeight(view: View): Int = when {
        !view.isAttachedToWindow -> 0
        0 == view.height -> 0
        // getGlobalVisibleRect returns false when no part of the view is on screen, which falls
        // through to 0. viewRect is reused across calls, so this must stay on one thread.
        view.getGlobalVisibleRect(viewRect) -> viewRect.height()
        else -> 0
    }

    /**
     * Returns the fraction of the view that is visible, or 0 if its height is 0.
     */
    private fun computeVisibleFraction(pipelineViewData: PipelineViewData): Float {
        val height = pipelineViewData.height
        val visibleHeight = pipelineViewData.visibleHeight
        return when {
            // 150 visible pixels of a 200 px view gives 0.75.
            0.0f < height -> visibleHeight.toFloat() / height
            else -> 0.0f
        }
    }

    override fun removeView(view: View) {
        // PinwheelAdapterV2 calls this from onViewRecycled when it is given this generator, so
        // recycled holders stop being measured.
        viewData.remove(view)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollState.onNext(newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A dy of 0, as in a horizontal-only scroll, counts as DOWN.
        val scrollDirection = if(dy >= 0) ScrollDirection.DOWN else ScrollDirection.UP
        this.scrollDirection.onNext(scrollDirection)
    }

    /**
     * Zeroing the fraction and setting INVISIBLE means the next scroll sees any visible view as an
     * increase from 0 and compares its band against INVISIBLE.
     */
    fun resetVisibilities(){
        viewData.values.forEach {
            it.previousVisibleFraction = 0f
            it.stateChange(VisibilityState.INVISIBLE)
        }
    }
}
