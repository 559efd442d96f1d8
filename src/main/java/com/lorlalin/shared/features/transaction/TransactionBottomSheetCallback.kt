/*
 * Reacts to bottom sheet state changes. Expanding animates the summary's parent, turns the arrow
 * to 180 degrees and shows the summary; collapsing resets the arrow and hides the summary. When
 * dragging is enabled, the start of any drag forces the sheet straight to expanded. Slide offsets
 * are ignored.
 */
package com.lorlalin.shared.features.transaction

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorlalin.shared.util.setVisibilityOr

class TransactionBottomSheetCallback(
    private val view: BottomSheetCardTransactionListViewImpl
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(
        bottomSheet: View,
        slideOffset: Float
    ) {
        // no-op
    }

    @SuppressLint("SwitchIntDef")
    override fun onStateChanged(
        bottomSheet: View,
        newState: Int
    ) {
        val viewHolder = view.viewHolder
        val summaryView = viewHolder.summary
        val summaryParent = summaryView?.parent as? ViewGroup

        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                // The delayed transition has to begin before the visibility change for that change
                // to animate. A summary without a ViewGroup parent changes without animation.
                summaryParent?.let { TransitionManager.beginDelayedTransition(it, null) }
                viewHolder.arrow?.rotation = 180f
                viewHolder.summary?.setVisibilityOr(View.GONE, visible = true)
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                summaryParent?.let { TransitionManager.beginDelayedTransition(it, null) }
                viewHolder.arrow?.rotation = 0.0f
                viewHolder.summary?.setVisibilityOr(View.GONE, visible = false)
            }
        }

        // Runs after the when. Other states, such as settling or hidden, leave the arrow and
        // summary as they are.
        if (view.isDragEnabled && newState == BottomSheetBehavior.STATE_DRAGGING) {
            view.bsbTransactions.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
