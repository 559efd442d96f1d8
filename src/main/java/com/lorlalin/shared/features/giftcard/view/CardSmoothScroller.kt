package com.lorlalin.shared.features.giftcard.view

import android.content.Context
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.transition.TransitionManager
import com.lorlalin.shared.util.setVisibilityMaybeGone

/**
 * Smooth scroller for the card list. When it stops, it runs the root auto transition on the root view and hides the root view.
 */
internal class CardSmoothScroller(
    private val impl: GiftPickerView.GiftPickerViewImpl,
    context: Context,
) : LinearSmoothScroller(context) {

    private val speedNumerator = 80F

    /**
     * Milliseconds per pixel scale inversely with screen density: at 320 dpi this is 80 / 320 =
     * 0.25 ms, so a 1000 px scroll takes about 250 ms.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
        speedNumerator / displayMetrics.densityDpi

    override fun onStop() {
        super.onStop()

        impl.rootAutoTransition.let { autoTransition ->
            val group = impl.root as? ViewGroup ?: return@let

            // Ends any running transition first, so the new one records settled values rather than
            // values from mid-animation.
            TransitionManager.endTransitions(group)
            TransitionManager.beginDelayedTransition(group, autoTransition)
            // This change must come after beginDelayedTransition. Only changes made after that
            // call are animated. A root that is not a ViewGroup gets no transition and stays
            // visible.
            impl.root.setVisibilityMaybeGone(visible = false)
        }
    }
}
