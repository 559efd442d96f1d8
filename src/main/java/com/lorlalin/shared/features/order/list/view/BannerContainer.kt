/*
 * Defines what a banner host offers: its height, handlers for the two banner actions, and calls to
 * show or hide a banner. A banner is built from a message, a main icon and an optional start icon,
 * end icon, action label, action icon and text appearance.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.text.TextMessage
import kotlin.Function0
import kotlin.Unit

// The name the banner delegates give the container (BannerContainerImpl).
typealias BannerContainerView = BannerContainer

interface BannerContainer {

    val bannerHeight: Int

    fun setPositiveClickListener(listener: Function0<Unit>)

    fun setNegativeClickListener(listener: Function0<Unit>)

    fun showBanner(
        message: TextMessage,
        mainIcon: Int,
        startIcon: Int?,
        endIcon: Int?,
        actionText: Int?,
        actionIcon: Int?,
        textAppearance: Int?
    )

    fun hideBanner()

    interface Listener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    /** Told when the banner has faded in (applyTopMargin) and out (restoreMargin). */
    interface BannerListener {
        fun applyTopMargin()
        fun restoreMargin()
    }
}

/**
 * Calls the seven-argument member with the info drawable as mainIcon and no textAppearance.
 * actionText defaults to the dismiss label, and the other icons default to null.
 */
fun BannerContainer.showBanner(
    message: TextMessage,
    startIcon: Int? = null,
    endIcon: Int? = null,
    actionText: Int? = R.string.mgn_label_dismiss,
    actionIcon: Int? = null
) {
    showBanner(
        message = message,
        mainIcon = R.drawable.mgn_ic_banner_info,
        startIcon = startIcon,
        endIcon = endIcon,
        actionText = actionText,
        actionIcon = actionIcon,
        textAppearance = null
    )
}
