/*
 * Animates the drawer's menu items in when the drawer opens. On the first open, while hasAnimated
 * is false, each item is reset to hidden and shifted, then faded and slid into place one after
 * another. Later opens show the items at once. The other drawer callbacks do nothing.
 */
package com.lorlalin.shared.features.landing.view

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.lorlalin.shared.util.dpToPxInt

class NavigationDrawerListener(private val view: NavigationDrawerView.NavigationDrawerViewImpl) : DrawerLayout.DrawerListener {
    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDrawerOpened(drawerView: View) {
        val includeDelay = !view.hasAnimated
        view.availableViewsForAnimate.forEach { textView ->

            if (includeDelay) {
                textView.alpha = 0F
                textView.translationY = -(-(textView.context.dpToPxInt(16))).toFloat()
            } else {
                textView.alpha = 1F
                textView.translationY = 0F
            }
        }
        if (includeDelay) {
            // Stagger example: index 0 starts at once and index 3 starts after 300 ms, each ending
            // at translationY 0 and alpha 1.
            view.availableViewsForAnimate.forEachIndexed { index, textView ->
                textView.animate().translationY(0f).alpha(1f).setStartDelay(100 * index.toLong()).start()
            }
        }

        view.hasAnimated = true
    }

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerSlide(drawerView: View, newState: Float) {}

}
