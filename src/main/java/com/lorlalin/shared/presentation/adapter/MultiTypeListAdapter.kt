/*
 * Adds ListAdapter-style list handling to a plain RecyclerView.Adapter. A submitted list goes to
 * an AsyncListDiffer, which compares it with the current one through the given diff callback. It
 * reports the changes to AdapterListUpdateCallback, which turns them into notify calls on this
 * adapter. getItem and getItemCount both read the differ's current list, so they show the new list
 * only after the diff has been applied.
 */
package com.lorlalin.shared.presentation.adapter

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.shared.features.order.list.view.MenuItemGroupAdapter

abstract class MultiTypeListAdapter<T, VH : RecyclerView.ViewHolder>(
    diffCallback: MenuItemGroupAdapter.DiffCallback
) : RecyclerView.Adapter<VH>() {

    /**
     * The cast is unchecked against T, so a callback written for a different item type only fails
     * later, when the differ compares items.
     */
    @Suppress("UNCHECKED_CAST")
    private val diffCallback: DiffUtil.ItemCallback<T> = diffCallback as DiffUtil.ItemCallback<T>

    /**
     * Created on first use by getItem, submitList or getItemCount, so that it is never built from
     * a half-constructed adapter.
     */
    private val mHelper: AsyncListDiffer<T> by lazy {
        AsyncListDiffer(
            AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder(this.diffCallback).build()
        )
    }

    /**
     * Returns the item at [position] in the list currently presented by this Adapter.
     */
    fun getItem(position: Int): T = mHelper.currentList[position]

    /**
     * Submits a new list to be diffed and displayed.
     */
    fun submitList(list: List<T>?) {
        // A null list clears the adapter. Passing the same list instance again is ignored by
        // AsyncListDiffer, so edits must arrive as a new list.
        mHelper.submitList(list)
    }

    /**
     * Get the number of items currently presented by this Adapter.
     *
     * @return Number of items being presented.
     */
    final override fun getItemCount(): Int = mHelper.currentList.size

    /**
     * Connects the differ's results to the adapter's range notifications one for one, so
     * RecyclerView can animate each insertion, removal, move and change.
     */
    class AdapterListUpdateCallback(
        adapter: MultiTypeListAdapter<*, *>
    ) : ListUpdateCallback {

        private val adapter: RecyclerView.Adapter<*> = adapter

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // The payload is passed on unchanged, so partial binds receive whatever the diff
            // callback returned for the change.
            adapter.notifyItemRangeChanged(position, count, payload)
        }
    }
}
