/*
 * Computes per-item spacing for a RecyclerView grid whose sections each start after a header row.
 * Items that isGridItem rejects, and items spanning the full width, get no offsets. Other items
 * get the vertical padding, plus horizontal padding that is full at a row's outer edges and halved
 * between neighbours. Offsets computed for a view are cached so they can be replayed once the view
 * has lost its adapter position.
 */
package com.lorlalin.shared.features.order.details_v2.widget.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid item decoration that ignores headers and properly handles 1st-grid-column items.
 * If spanCount is set to 1, no decorations are added (normal list layout).
 */
class GridSpacingItemDecoration(
    val horizontalPadding: Pair<Int, Int>,
    val verticalPadding: Pair<Int, Int>,
    val isGridItem: (itemPos: Int) -> Boolean,
    val getHeaderPosition: (itemPos: Int) -> Int,
) : RecyclerView.ItemDecoration() {

    /**
     * One cached offset rect per view; the entry is replaced on each recompute and consumed when
     * it is replayed.
     */
    private val pendingDecorations = arrayListOf<Pair<View, Rect>>()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemPos = parent.getChildAdapterPosition(view)
        if (itemPos == RecyclerView.NO_POSITION) {
            // No adapter position: reuse the offsets cached for this view, if any.
            val match = pendingDecorations.find { it.first == view }
            if (match != null) {
                val rect = match.second
                outRect.top = rect.top
                outRect.bottom = rect.bottom
                outRect.left = rect.left
                outRect.right = rect.right
                pendingDecorations.remove(match)
            }
            return
        }

        if (!isGridItem(itemPos)) {
            return
        }

        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        if (spanCount == ((parent.layoutManager as? GridLayoutManager)?.spanSizeLookup?.getSpanSize(
                itemPos
            ) ?: 1)
        ) {
            return
        }

        val headerPos = getHeaderPosition(itemPos)
        // Columns are counted from the item after the header. With header 0 and 2 spans, item 1 is
        // first (0 % 2 == 0) and item 2 is last ((2 - 0) % 2 == 0). So item 1 gets left lp and
        // right rp/2, and item 2 gets left lp/2 and right rp.
        val isFirstInGrid = (itemPos - headerPos - 1) % spanCount == 0
        val isLastInGrid = (itemPos + 1 - headerPos - 1) % spanCount == 0

        val tp = verticalPadding.first
        val bp = verticalPadding.second
        val lp = horizontalPadding.first
        val rp = horizontalPadding.second

        outRect.top = tp
        outRect.bottom = bp
        outRect.left = if (isFirstInGrid) lp else lp.div(2)
        outRect.right = if (isLastInGrid) rp else rp.div(2)

        // Cache a copy of the offsets for this view.
        val match = pendingDecorations.find { it.first == view }
        if (match != null) {
            pendingDecorations.remove(match)
        }
        val rect = Rect(outRect)
        pendingDecorations.add(Pair(view, rect))
    }
}
