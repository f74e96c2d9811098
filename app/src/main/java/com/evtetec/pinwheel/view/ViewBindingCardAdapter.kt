package com.evtetec.pinwheel.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.evtetec.pinwheel.data.CardEvent
import io.reactivex.subjects.PublishSubject

/** Binds one kind of card data to the views of its layout; [cardEvents] carries what the user does. */
abstract class ViewBindingCardAdapter<D : Any> {
    abstract val layoutId: Int

    abstract fun createViewBinding(view: View): ViewBinding

    abstract fun bindView(viewBinder: ViewBinding, data: D, cardCardEvent: PublishSubject<CardEvent>)

    /** A list of [cards] in a RecyclerView, each bound by this adapter. */
    fun listAdapter(cards: List<D>, cardEvents: PublishSubject<CardEvent>) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = cards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = createViewBinding(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            return object : RecyclerView.ViewHolder(binding.root) {}.also { it.itemView.tag = binding }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindView(holder.itemView.tag as ViewBinding, cards[position], cardEvents)
    }
}
