package com.lorlalin.shared.features.order.list.view

import android.view.View
import android.view.ViewGroup

/**
 * The single-menu list's set-up, which the app component hands in: where the list starts below the banner,
 * and the list's sticky header decorator.
 */
interface MenuItemListConfigure {
    fun updateTopOffset(view: View, offset: Int)
}

class MenuItemListConfigureImpl : MenuItemListConfigure {

    /** A list built again drops the decorator of the one before. */
    var stickyHeaderDecorator: StickyHeaderItemDecorator? = null

    /** The view's top margin becomes offset (the banner's height over the list's own margin). */
    override fun updateTopOffset(view: View, offset: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = offset
        view.layoutParams = params
    }
}
