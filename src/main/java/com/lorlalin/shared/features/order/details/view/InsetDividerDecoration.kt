/*
 * Draws a divider between each visible child and the next one when their edges touch and their
 * elevations match. getItemOffsets reserves dividerHeight of space below every item unless
 * hideLast is set. onDrawOver then draws into that gap, or with hideLast over the bottom of the
 * upper item. The divider follows the upper item's translation and fades with both items' alpha.
 */
package com.lorlalin.shared.features.order.details.view

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat

/**
 * RecyclerView item decoration that draws a divider between adjacent visible items lying at the same elevation.
 */
class InsetDividerDecoration(
    @JvmField val divider: Drawable?,
    @JvmField val hideLast: Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * A null divider gives 0, so onDrawOver draws nothing.
     */
    @JvmField val dividerHeight: Int = if (divider == null) 0 else divider.intrinsicHeight
    @JvmField val startPosition: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hideLast) {
            outRect.set(0, 0, 0, 0)
        } else {
            outRect.set(0, 0, 0, dividerHeight)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        if (childCount == 0) return

        // Maximum gap between two items for them to count as adjacent
        val thinHeight = if (hideLast) 1f else dividerHeight + 1f

        // Pairs each child with the next one, so the last child never gets a divider. Example:
        // dividerHeight 2 without hideLast allows a gap of under 3, so a bottom at 100 and a next
        // top at 102 count as touching.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            if (startPosition > adapterPosition) continue

            val nextChild = parent.getChildAt(i + 1)
            if (child.visibility != View.VISIBLE || nextChild.visibility != View.VISIBLE) continue

            val childBottom = child.bottom.toFloat()
            val childBottomY = childBottom + child.translationY
            val nextChildTop = nextChild.top.toFloat()
            val nextChildTopY = nextChildTop + nextChild.translationY

            val childRight = child.right + child.translationX
            val nextChildLeft = nextChild.left + nextChild.translationX

            if (dividerHeight != 0) {
                val delta = childBottomY - nextChildTopY
                if (Math.abs(delta) < thinHeight) {
                    // Skip items that lie at different elevations
                    val z1 = ViewCompat.getElevation(child) + ViewCompat.getTranslationZ(child)
                    val z2 = ViewCompat.getElevation(nextChild) + ViewCompat.getTranslationZ(nextChild)
                    val deltaZ = Math.abs(z2 - z1)
                    // Elevation plus translationZ must differ by less than 1 for the pair to share
                    // a divider.
                    if (deltaZ >= 1f) {
                        continue
                    }
                } else {
                    continue
                }

                parent.layoutDirection
                parent.layoutDirection

                val alpha = child.alpha
                val nextAlpha = nextChild.alpha
                val translationX = (child.translationX + 0.5f).toInt()
                val translationY = (child.translationY + 0.5f).toInt()

                if (dividerHeight != 0) {
                    val dividerLeft = child.left + 0
                    val dividerRight = child.right + 0
                    // With hideLast no space is reserved, so the divider is lifted to cover the
                    // last dividerHeight pixels of the upper item.
                    val dividerY = child.bottom - (if (hideLast) dividerHeight else 0)
                    val dividerY2 = dividerY + dividerHeight
                    // Non-null here, because dividerHeight is nonzero only when a divider was
                    // given.
                    val paint = divider!!

                    // Maps the sum of both alphas onto 0 to 255: two opaque items give 255, and
                    // two half-transparent items give 128.
                    paint.setAlpha(((alpha + nextAlpha) * 127.5f + 0.5f).toInt())

                    divider.setBounds(
                        dividerLeft + translationX,
                        dividerY + translationY,
                        dividerRight + translationX,
                        dividerY2 + translationY
                    )

                    divider.draw(canvas)
                }
            }
        }
    }
}
