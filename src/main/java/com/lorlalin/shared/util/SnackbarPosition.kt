package com.lorlalin.shared.util

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

/**
 * Position the provided [Snackbar] at the top of the screen.
 *
 * @param view a view to anchor the Snackbar to.
 */
internal fun Snackbar.moveToTop(
    view: View
) {

    val snackbarView = this.view

    val params = snackbarView.layoutParams

    //Change CoordinatorLayout.LayoutParams Gravity
    if (params is CoordinatorLayout.LayoutParams) {
        params.gravity = Gravity.TOP
        // Move the bottom margin to the top.
        params.topMargin = params.bottomMargin
        params.bottomMargin = 0
    } else if (params is FrameLayout.LayoutParams) {
        //Change FrameLayout.LayoutParams Gravity
        params.gravity = Gravity.TOP
        // Move the bottom margin to the top.
        params.topMargin = params.bottomMargin
        params.bottomMargin = 0
    } else {
        // Other param types keep their gravity; the margin steps below still run and require
        // MarginLayoutParams.
        timber.log.Timber.Forest.d("Couldn't change snackbar's gravity")
    }

    // Reassigning the params makes the view request a layout with the changed values.
    snackbarView.layoutParams = params
    // This is read after the swap, so it holds the former bottom margin, which the updater adds
    // below the anchor.
    val margin: Int = (snackbarView.layoutParams as ViewGroup.MarginLayoutParams).topMargin
    // Recompute the top margin relative to the anchor once it has been laid out.
    this.show()
    // Posted so that screen positions are read after the pending layout pass.
    view.post(SnackbarTopMarginUpdater(this, margin, view))
}
