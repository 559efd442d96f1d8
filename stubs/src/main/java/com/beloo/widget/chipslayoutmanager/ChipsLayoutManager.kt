// Stand-in for com.beloo.widget:ChipsLayoutManager (not served by Maven Central): lays the items out left to right in
// rows, starting a new row when the next item does not fit, when a row holds maxViewsInRow items or when the row
// breaker asks; each item sits in its row by its gravity (top, centre or bottom). Lays out every item and does not scroll.
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ChipsLayoutManager private constructor(private val builder: Builder) : RecyclerView.LayoutManager() {

    fun interface IChildGravityResolver {
        fun getItemGravity(position: Int): Int
    }

    fun interface IRowBreaker {
        fun isItemBreakRow(position: Int): Boolean
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        val row = ArrayList<Pair<View, Int>>()
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        fun placeRow() {
            for ((view, position) in row) {
                val height = getDecoratedMeasuredHeight(view)
                val left = getDecoratedLeft(view)
                val gravity = builder.gravityResolver?.getItemGravity(position) ?: builder.childGravity
                val top = y + when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                    Gravity.CENTER_VERTICAL -> (rowHeight - height) / 2
                    Gravity.BOTTOM -> rowHeight - height
                    else -> 0
                }
                layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + height)
            }
            row.clear()
            x = paddingLeft
            y += rowHeight
            rowHeight = 0
        }
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            if (row.isNotEmpty() && (x + w > right || row.size >= builder.maxViewsInRow)) placeRow()
            layoutDecorated(view, x, y, x + w, y + getDecoratedMeasuredHeight(view))
            row.add(view to position)
            x += w
            rowHeight = maxOf(rowHeight, getDecoratedMeasuredHeight(view))
            if (builder.rowBreaker?.isItemBreakRow(position) == true) placeRow()
        }
        if (row.isNotEmpty()) placeRow()
    }

    class Builder internal constructor() {
        internal var gravityResolver: IChildGravityResolver? = null
        internal var rowBreaker: IRowBreaker? = null
        internal var childGravity = Gravity.CENTER_VERTICAL
        internal var maxViewsInRow = Int.MAX_VALUE

        fun setGravityResolver(resolver: IChildGravityResolver) = apply { gravityResolver = resolver }

        fun setRowBreaker(breaker: IRowBreaker) = apply { rowBreaker = breaker }

        fun setChildGravity(gravity: Int) = apply { childGravity = gravity }

        fun setMaxViewsInRow(count: Int) = apply { maxViewsInRow = count }

        /** Only STRATEGY_DEFAULT (items packed from the start of the row) is laid out. */
        fun setRowStrategy(strategy: Int) = this

        /** Only HORIZONTAL (rows of items) is laid out. */
        fun setOrientation(orientation: Int) = this

        fun withLastRow(withLastRow: Boolean) = this

        fun setScrollingEnabled(enabled: Boolean) = this

        fun build() = ChipsLayoutManager(this)
    }

    companion object {
        const val STRATEGY_DEFAULT = 1

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}
