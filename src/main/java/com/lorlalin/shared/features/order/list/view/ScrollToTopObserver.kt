/*
 * When rows are inserted and the first visible position is at most 1, including -1 when no row is
 * visible, this scrolls to position 0 so the list stays at its top.
 */
package com.lorlalin.shared.features.order.list.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollToTopObserver(private val layoutManager: GridLayoutManager, private val recyclerView: RecyclerView) :
    RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        if (layoutManager.findFirstVisibleItemPosition() <= 1) {
            recyclerView.scrollToPosition(0)
        }
    }
}
