/*
 * A Material ChipGroup that caps how many children stay visible. The cap, maxCount, is read once
 * from a styled attribute during construction. Each of the five addView overrides first lets
 * ChipGroup add the child, then passes it to setupVisibility, which hides it when the visible
 * count now exceeds the cap.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.chip.ChipGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.ResultKt
import com.lorlalin.shared.util.setGone
import androidx.core.view.children

class ExtendedChipGroup(context: Context, attrs: AttributeSet?) : ChipGroup(context, attrs, 0) {

    /**
     * The cap can be reassigned later, but it only affects children added afterwards, because
     * children already present are never re-checked.
     */
    var maxCount = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            ResultKt.extendedChipGroupAttrs,
            0,
            R.style.Widget_MaterialComponents_ChipGroup
        )

        // This is index 0 of the styleable array. A missing attribute yields 0, which turns the
        // cap off.
        maxCount = a.getInteger(0, 0)
        a.recycle()
    }

    private fun getCurrentVisibleCount(): Int =
        children.filter { it.visibility == VISIBLE }.count()

    // Hides a newly added visible child once the visible children exceed maxCount (0 means no limit).
    private fun setupVisibility(child: View?) {
        if (maxCount == 0) {
            return
        }
        if (child == null || child.visibility != VISIBLE) {
            return
        }
        // The count is taken after the child is added. For example, with maxCount 3 and three
        // visible chips, a fourth visible chip makes the count 4, which is more than 3, so that
        // chip is hidden.
        if (getCurrentVisibleCount() > maxCount) {
            child.setGone()
        }
    }

    override fun addView(child: View) {
        super.addView(child)
        setupVisibility(child)
    }

    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        setupVisibility(child)
    }

    override fun addView(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, params)
        setupVisibility(child)
    }

    override fun addView(child: View, width: Int, height: Int) {
        super.addView(child, width, height)
        setupVisibility(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        setupVisibility(child)
    }
}
