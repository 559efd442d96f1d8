/*
 * Sets RecyclerView item offsets for the order history list, with the gap taken from the
 * margin_normal dimension and truncated to whole pixels.
 */
package com.lorlalin.shared.features.history

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R

class OrderHistorySpacingDecoration(res: Resources) : RecyclerView.ItemDecoration() {

    private val spacing = res.getDimension(R.dimen.margin_normal).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // View type 0 gets a 1px bottom offset; view type 1 is spaced apart except for the last item.
        when (parent.getChildViewHolder(view).itemViewType) {
            0 -> outRect[0, 0, 0] = 1
            1 -> {
                val position = parent.getChildAdapterPosition(view)
                // Last means the final adapter position: with 5 items, position 4 gets no bottom
                // gap. With no adapter the count is 0, so only position -1 would match.
                val isLastItem = position == (parent.adapter?.itemCount ?: 0) - 1

                outRect.set(0, 0, 0, if (isLastItem) 0 else spacing)
            }
        }
    }
}
