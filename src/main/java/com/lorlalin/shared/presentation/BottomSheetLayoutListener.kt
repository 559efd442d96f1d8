/*
 * Sizes a BaseBottomSheetDialogFragment's sheet once the fragment's view has had its first layout
 * pass.
 */
package com.lorlalin.shared.presentation

import android.view.ViewTreeObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Sets the background, forces the expanded state and then sizes the sheet. It removes itself on
 * its first global layout pass (sizing with animate=false requests another layout).
 */
class BottomSheetLayoutListener(
    private val backgroundRes: Int?,
    private val fragment: BaseBottomSheetDialogFragment,
    private val animate: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        fragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        backgroundRes?.let { fragment.bottomSheetLayout!!.setBackgroundResource(it) }
        fragment.bottomSheetLayout?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            // The sheet is treated as ready only when it has been laid out and no new layout is
            // pending. Otherwise its size may be out of date, so sizing waits for a
            // BottomSheetLayoutChangeListener on the sheet's next layout change.
            if (it.isLaidOut && !it.isLayoutRequested) {
                if (animate) {
                    BaseBottomSheetDialogFragment.expandSheetToContent(fragment, it, behavior)
                } else {
                    // Without animation, a peek height of 0 is applied and a new layout is
                    // requested to take it up.
                    behavior.setPeekHeight(0, false)
                    it.requestLayout()
                }
            } else {
                it.addOnLayoutChangeListener(
                    BaseBottomSheetDialogFragment.BottomSheetLayoutChangeListener(
                        animate,
                        fragment,
                        it,
                        behavior
                    )
                )
            }
        }
    }
}
