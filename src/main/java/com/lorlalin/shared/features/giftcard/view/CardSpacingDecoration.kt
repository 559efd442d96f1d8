/*
 * Gives every card row the same left, right and bottom pixel offsets and no top offset, so the
 * vertical gaps come only from each row's bottom spacing.
 */
package com.lorlalin.shared.features.giftcard.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class CardSpacingDecoration(
    private val left: Int,
    private val right: Int,
    private val bottom: Int,
) : RecyclerView.ItemDecoration() {
    private val top = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        recyclerView: RecyclerView,
        state: RecyclerView.State,
    ) {
        outRect.set(left, top, right, bottom)
    }
}
