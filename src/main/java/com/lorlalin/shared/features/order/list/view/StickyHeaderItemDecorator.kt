/*
 * Keeps copies of section header rows pinned in a separate LinearLayout while a RecyclerView
 * scrolls. After each scroll, scrollListener posts updateCurrentHeader. That method maps item
 * positions to their header position through appearPosition, checks them with headerFilter, and
 * binds a fresh view holder from the adapter for a header that is not shown yet.
 * currentHeaderViewMap records which header positions currently have a pinned view, and removal
 * fades the view out before detaching it. recyclerView must be assigned before the listener runs,
 * and with no adapter set the update does nothing.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.shared.util.withListeners

class StickyHeaderItemDecorator(private val onStickyHeaderAppears: (View) -> Unit,
                                         private val appearPosition: (Int) -> Int) {

    interface HeaderPositionFilter {

        fun accept(position: Int): Boolean
    }

    private val currentHeaderViewMap: MutableMap<Int, Boolean> by lazy {
        mutableMapOf<Int, Boolean>()
    }

    lateinit var recyclerView: RecyclerView
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var headerFilter: HeaderPositionFilter? = null
    var headerContainer: LinearLayout? = null

    // The single-menu list's names for the filter, the shown headers and the update.
    var headerProvider: HeaderPositionFilter?
        get() = headerFilter
        set(value) { headerFilter = value }
    val headerCache: MutableMap<Int, Boolean> get() = currentHeaderViewMap
    fun refreshHeader() = updateCurrentHeader()

    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            this@StickyHeaderItemDecorator.recyclerView.post {
                adapter?.run { updateCurrentHeader() }
            }
        }
    }

    /**
     * The entry is set to false at once, before the fade-out ends, so the same header can be added
     * again while the old view is still fading. Entries are never removed from the map.
     */
    private fun removeHeaderViewFromPosition(position: Int) {
        if (currentHeaderViewMap[position] == true) {
            headerContainer?.run {
                findViewWithTag<View>(position)?.apply {
                    val headerView = this
                    animate()?.alpha(0f)?.let {
                        it.withListeners {
                            headerContainer?.removeView(headerView)
                        }.start()
                    }
                }
            }
            currentHeaderViewMap[position] = false
        }

    }

    /**
     * The first pass drops pinned headers that the filter rejects or that lie past the header of
     * the last visible item. The second pass walks from position 0 and, for each accepted header,
     * removes those before it, so only the latest one stays. For example, with headers at 0 and 6
     * and items 0 to 10 visible, header 0 is added first and then replaced when index 6 maps to
     * header 6.
     */
    internal fun updateCurrentHeader() {
        val adapter = adapter ?: return
            val stickyRows = recyclerView.layoutManager as? LinearLayoutManager
            val firstVisibleIndex = stickyRows?.findLastVisibleItemPosition() ?: 0
            currentHeaderViewMap.forEach { (position, used) ->
                val stickyIndex = appearPosition(firstVisibleIndex)
                if (headerFilter?.accept(position) != true || position > stickyIndex) {
                    if (used) {
                        removeHeaderViewFromPosition(position)
                    }
                }
            }
            var lastVisibleIndex = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
            var index = 0
            // Each header found extends the scanned range by one item.
            while (index <= lastVisibleIndex && index != -1) {
                val stickyIndex = appearPosition(index)
                // A negative result from appearPosition means the item has no header and is
                // skipped.
                if (stickyIndex >= 0 && headerFilter?.accept(stickyIndex) == true) {
                    currentHeaderViewMap.forEach { (position, used) ->
                        if (headerFilter?.accept(position) != true || position < stickyIndex) {
                            if (used) {
                                removeHeaderViewFromPosition(position)
                            }
                        }
                    }
                    if (currentHeaderViewMap[stickyIndex] != true) {
                        headerContainer?.also { container ->
                            val headerViewHolder =
                                adapter.createViewHolder(container, adapter.getItemViewType(stickyIndex))
                            adapter.bindViewHolder(headerViewHolder, stickyIndex)
                            headerViewHolder.itemView.apply {
                                // The tag is the header position, which
                                // removeHeaderViewFromPosition uses to find the view through
                                // findViewWithTag.
                                tag = stickyIndex
                                alpha = 0f
                                animate().alpha(1f).start()
                            }.also { itemView ->
                                onStickyHeaderAppears(itemView)
                                container.addView(itemView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                                currentHeaderViewMap[stickyIndex] = true
                                recyclerView.post { container.requestLayout() }
                            }
                        }
                    }
                    lastVisibleIndex++
                }
                index++
            }
    }
}
