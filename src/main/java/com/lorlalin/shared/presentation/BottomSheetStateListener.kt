/*
 * On every global layout pass, tells the fragment's slideContent where to place the content, based
 * on the sheet behavior's state and current peek height.
 */
package com.lorlalin.shared.presentation

import android.view.View
import android.view.ViewTreeObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateListener(
    private val peekHeight: Int,
    private val view: View?,
    private val behavior: BottomSheetBehavior<*>,
    private val fragment: BaseAnimatedBottomSheetDialogFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view?.let {
            // Only the collapsed and expanded states act. Passes made while dragging or settling
            // are ignored.
            when (behavior.state) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    fragment.slideContent(it, 0.0f, behavior.peekHeight)
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    val viewHeight = it.height
                    // Example: with peekHeight 400, a view height of 300 gives 0.0, while any
                    // height of 400 or more gives 1.0.
                    val slideContentScale = if (peekHeight > viewHeight) {
                        0.0f
                    } else {
                        1.0f
                    }
                    fragment.slideContent(it, slideContentScale, behavior.peekHeight)
                }
            }
        }
    }
}
