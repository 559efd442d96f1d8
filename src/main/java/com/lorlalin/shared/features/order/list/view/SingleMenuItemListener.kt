package com.lorlalin.shared.features.order.list.view

import com.lorlalin.shared.features.order.list.view.BannerContainer as AddAccessCodeContract
class SingleMenuItemListener(
    private val listView: SingleMenuItemListView,
    private val bannerContainer: BannerContainerImpl
) : AddAccessCodeContract.BannerListener {
    override fun applyTopMargin() {
        // Posted so the bar height is measured after the wrapper's pending layout.
        listView.recycleWrapper.post {
            listView.scanIndicator.updateBarHeight()
        }
    }

    override fun restoreMargin() {
        // Runs on the next UI pass; the indicator center is updated before the banner margin.
        listView.recycleWrapper.post {
            listView.scanIndicator.updateCenter()
            bannerContainer.setMargin()
        }
    }
}
