package com.lorlalin.shared.presentation

import android.view.View
import android.view.ViewTreeObserver
import kotlin.ranges.coerceIn

/**
 * Turns the observed view's height into a content scale from 0.6 to 1.0 on every layout pass. A
 * null view does nothing.
 */
class AnimatedSheetLayoutListener(
    private val view: View?,
    private val collapsedHeight: Int,
    private val fragment: BaseAnimatedBottomSheetDialogFragment,
    private val expandedHeight: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view?.let {
            val height = it.height
            // For expandedHeight 1000 and height 800, the ratio 0.8 goes to coerceIn. An
            // expandedHeight of 0 never reaches the division, because height >= 0 returns 1.0.
            val slideContentScale = if (collapsedHeight > height) {
                0.6f
            } else {
                if (height >= expandedHeight) {
                    1.0f
                } else {
                    (height.toFloat() / expandedHeight).coerceIn(0.6f, 1.0f)
                }
            }
            fragment.onSlideProgress(slideContentScale)
        }
    }
}
