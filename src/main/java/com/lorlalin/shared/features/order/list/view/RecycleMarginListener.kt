/*
 * Moves the menu item list's recycler down by the banner's height while a banner shows, and puts
 * its top margin back when the banner goes away. The base margin is read once at construction, so
 * both methods start from the same value and repeated calls do not stack banner heights.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.ViewGroup

class RecycleMarginListener(
    private val listView: MultiMenuItemListView,
    private val bannerContainer: BannerContainerImpl
) : BannerContainer.BannerListener {
    /**
     * Read once; 0 when the layout params carry no margins.
     */
    private val topMargin: Int = (listView.recycle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

    override fun applyTopMargin() {
        listView.recycle.run {
            // A hard cast, so layout params without margins throw ClassCastException here.
            val layoutParams = (this.layoutParams as ViewGroup.MarginLayoutParams)

            // For example, a base of 16 and a banner height of 120 give a top margin of 136.
            layoutParams.setMargins(
                layoutParams.leftMargin,
                this@RecycleMarginListener.topMargin + bannerContainer.bannerHeight,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )

            setLayoutParams(layoutParams)
            MultiMenuItemListView.updateVisibleMenu(listView)
        }
    }

    override fun restoreMargin() {
        val mt = topMargin

        // Posted, so the reset runs on a later UI pass.
        listView.recycle.post {
            listView.recycle.run {
                var layoutParams = (this.layoutParams as ViewGroup.MarginLayoutParams)
                var d = mt

                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    d,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
                )

                setLayoutParams(layoutParams)
            }
        }
    }
}
