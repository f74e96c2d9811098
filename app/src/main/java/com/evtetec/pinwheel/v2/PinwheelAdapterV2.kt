/*
 * Shows a list of PinwheelDataItemV2 in a RecyclerView and merges the events from each bound item
 * into one stream. Each item carries its own ItemAdapter. That adapter's viewType picks the view
 * holder the ItemAdapterRegistry creates, and binding goes to the same adapter, which returns an
 * Observable that is then subscribed. One subscription per view holder is kept both in
 * itemDisposables and in the shared CompositeDisposable, so a rebind, a recycle or disposeAll can
 * end it. List diffs run through AsyncDifferConfig with the given DiffUtil callback and background
 * executor.
 */
package com.evtetec.pinwheel.v2

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Executor
import com.evtetec.pinwheel.v2.visibilityevents.VisibilityEventsGenerator

open class PinwheelAdapterV2<ItemType, EventType : Any>(itemAdapters: Set<ItemAdapter<in ItemType, *, *>>,
                                                  diffUtilItemCallback: DiffUtil.ItemCallback<PinwheelDataItemV2<out ItemType, EventType, *>>,
                                                  diffBackgroundThreadExecutor: Executor? = null,
                                                  private val visibilityEventsGeneratorRegistry: VisibilityEventsGenerator? = null): ListAdapter<PinwheelDataItemV2<out ItemType, EventType, *>, PinwheelViewHolder>(
        AsyncDifferConfig.Builder(diffUtilItemCallback)
                .setBackgroundThreadExecutor(diffBackgroundThreadExecutor).build()),
        PinwheelEventSource, ItemAdapterLookup {

    private val itemAdapterRegistry = ItemAdapterRegistry(ItemAdapterSet(itemAdapters), ViewHolderFactory())
    private val disposables = CompositeDisposable()
    private val eventSubject = PublishSubject.create<EventType>()
    /**
     * Maps each view holder to its current bind subscription. Entries are replaced on rebind and
     * are not removed on recycle.
     */
    private val itemDisposables = mutableMapOf<PinwheelViewHolder, Disposable>()

    override fun getViewHolderType(itemAdapter: ItemAdapter<*, *, *>): PinwheelViewHolder
            = itemAdapterRegistry.getViewHolderType(itemAdapter)

    override fun isRegistered(itemAdapter: ItemAdapter<*, *, *>): Boolean
            = itemAdapterRegistry.isRegistered(itemAdapter)

    override fun getItemAdapter(itemType: Int): ItemAdapter<*, *, *>? = itemAdapterRegistry.getItemAdapter(itemType)

    override fun getItemId(position: Int): Long = getItem(position).identifier()

    override fun getItemViewType(position: Int): Int = getItem(position).itemAdapter.viewType()

    /**
     * hide() keeps callers from casting the stream back to the subject and pushing events into it.
     */
    fun getEvents(): Observable<EventType> = eventSubject.hide()

    open fun createPinwheelViewHolder(viewGroup: ViewGroup, viewType: Int): PinwheelViewHolder
            = itemAdapterRegistry.createViewHolder(viewGroup, viewType)

    fun disposeAll() {
        // Clearing disposes every bind subscription at once. Then every view holder that was ever
        // bound is recycled.
        disposables.clear()
        itemDisposables.forEach {
            it.key.recycle()
        }
    }

    override fun onBindViewHolder(viewHolder: PinwheelViewHolder, position: Int) {
        // Removing from the CompositeDisposable also disposes the old subscription, so a reused
        // holder stops forwarding events from the item it showed before.
        itemDisposables[viewHolder]?.let { disposables.remove(it) }
        itemDisposables[viewHolder] = getItem(position).bind(viewHolder)
                .subscribe(eventSubject::onNext)
                .addTo(disposables)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PinwheelViewHolder
            = createPinwheelViewHolder(parent, viewType)

    override fun onViewRecycled(viewHolder: PinwheelViewHolder) {
        // Disposing here stops a recycled holder from emitting. The map entry itself is replaced
        // on the next bind.
        itemDisposables[viewHolder]?.dispose()
        visibilityEventsGeneratorRegistry?.removeView(viewHolder.itemView)

        viewHolder.recycle()
    }
}
