/*
 * Shows the banner of a BannerContainerImpl when it exists and is hidden, setting bannerVisible
 * right away and then posting a SwitchRunnable to the banner's message queue.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.util.isVisible
import dispatch.SwitchRunnable

class BannerShowRunnable(private val impl: BannerContainerImpl) : Runnable {
    override fun run() {
        val banner = impl.banner
        if (banner != null) {
            if (!banner.isVisible()) {
                impl.bannerVisible = true
                banner.post(SwitchRunnable(14, banner, impl))
            }
        }
    }
}
