package com.lorlalin.shared.features.order.details.view

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal divider below the last child view of a recycler view.
 */
class BottomDividerDecoration(@JvmField val divider : Drawable?) : RecyclerView.ItemDecoration() {
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // Only the last child gets a divider on its bottom
        if (childCount >= 1) {
            // The range covers only the last attached child, which is the last visible row.
            for (i in childCount - 1 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The divider starts below the child's bottom margin.
                val top = child.bottom + params.bottomMargin
                // A null divider gives zero height and draws nothing.
                val bottom = (divider?.intrinsicHeight ?: 0) + top
                divider?.setBounds(left, top, right, bottom)
                divider?.draw(canvas)
            }
        }
    }
}
