/*
 * Presents a PredictionAdapter through the older ListView-style BaseAdapter and Filterable
 * interfaces. Count, ids, view types and filtering come from the wrapped adapter. getView creates
 * a RecyclerView holder, stores it in the item view's tag, and binds it again whenever the view is
 * recycled. Items are reached only through the click listener, because getItem returns null.
 */
package com.lorlalin.shared.presentation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView

class WrapperRecyclerBaseAdapter(
    private val adapter: PredictionAdapter
) : BaseAdapter(), Filterable {

    private var clickListener: (PredictionItem) -> Unit = { _ -> }

    /**
     * Sets the listener on the wrapped adapter, which attaches it to rows when they are bound.
     */
    fun setClickListener(listener: (PredictionItem) -> Unit) {
        adapter.clickListener = listener
        clickListener = listener
    }

    fun setCollection(value: List<PredictionItem>) {
        adapter.collection = value
        // The wrapped adapter notifies its own observers; this call notifies the BaseAdapter's
        // observers as well.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return adapter.itemCount
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return adapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return adapter.getItemViewType(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new view gets its holder stored in its tag; a recycled view returns that holder, so
        // every view given back here must have come from this method.
        val holder = if (convertView == null) {
            adapter.createViewHolder(parent, getItemViewType(position))
                .also {
                    it.itemView.tag = it
                }
        } else {
            convertView.tag as RecyclerView.ViewHolder
        }

        // bindViewHolder calls PredictionAdapter.onBindViewHolder, which sets the texts and the
        // click listener again for the new position.
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    override fun getFilter(): Filter {
        return adapter.filter
    }
}
