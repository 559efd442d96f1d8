/*
 * Posted by Snackbar.moveToTop so that it runs after layout. It sets the snackbar's top margin so
 * the snackbar sits topMargin pixels below the anchor's bottom edge, with both positions measured
 * on screen and made relative to the snackbar's parent.
 */
package com.lorlalin.shared.util

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar

/**
 * Places the snackbar right below the [anchor], offset by [topMargin].
 */
internal class SnackbarTopMarginUpdater(
    private val snackbar: Snackbar,
    private val topMargin: Int,
    private val anchor: View
) : Runnable {

    @Override
    override fun run() {
        val snackbarView: View = snackbar.getView()
        try {
            val contentViewLayoutParams: ViewGroup.MarginLayoutParams =
                snackbarView.getLayoutParams() as ViewGroup.MarginLayoutParams
            val parent = snackbarView.getParent() as View
            val l = IntArray(2)
            anchor.getLocationOnScreen(l)
            val y1: Int = l[1] + anchor.getHeight()
            val location = IntArray(2)
            parent.getLocationOnScreen(location)
            val y2 = location[1]
            // For example, an anchor bottom at screen y 300, a parent top at 100 and a topMargin
            // of 16 give a margin of 216.
            contentViewLayoutParams.topMargin = y1 - y2 + topMargin

            // commit the updated margin
            snackbarView.setLayoutParams(contentViewLayoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
