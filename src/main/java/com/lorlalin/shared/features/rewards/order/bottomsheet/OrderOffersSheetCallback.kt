/*
 * Ties the order offers sheet's slide and state changes to its views. While sliding it moves the
 * button layout, and on reaching expanded or collapsed it turns the arrow and animates the rewards
 * title's visibility.
 */
package com.lorlalin.shared.features.rewards.order.bottomsheet

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorlalin.shared.util.setVisibilityOr

internal class OrderOffersSheetCallback(
    val view: BottomSheetOrderOffersViewImpl,
    val translationRange: Int
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // With translationRange 100, a slideOffset of 0 (collapsed) gives translationY -100, 0.5
        // gives -50, and 1 (expanded) gives 0.
        view.holder.layoutBtn?.let { layoutBtn ->
            layoutBtn.translationY = -translationRange + (translationRange * slideOffset)
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onStateChanged(bottomSheet: View, newState: Int) {

        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                // Starts a transition on the title's parent so the visibility change made below is
                // animated rather than applied at once.
                TransitionManager.beginDelayedTransition(view.holder.rewardsTitle?.parent as ViewGroup, null)

                view.holder.arrow?.rotation = 180f
                view.holder.rewardsTitle?.setVisibilityOr(View.GONE, true)
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                TransitionManager.beginDelayedTransition(view.holder.rewardsTitle?.parent as ViewGroup, null)

                view.holder.arrow?.rotation = 0f
                view.holder.rewardsTitle?.setVisibilityOr(View.GONE, false)
            }
            else -> {
                // others
            }
        }
    }
}
