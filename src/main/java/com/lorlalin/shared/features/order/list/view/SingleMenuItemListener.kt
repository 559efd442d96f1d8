package com.lorlalin.shared.features.order.list.view

class SingleMenuItemListener(
    private val listView: SingleMenuItemListView,
    private val bannerContainer: BannerContainerImpl
) : BannerContainer.BannerListener {
    override fun applyTopMargin() {
        // Posted so the banner height is measured after the wrapper's pending layout.
        listView.recycleWrapper.post {
            with(listView) { menuItemListConfigure.updateTopOffset(recycleWrapper, bannerContainer.bannerHeight + wrapperTopMargin) }
        }
    }

    override fun restoreMargin() {
        // Runs on the next UI pass; the hidden banner measures 0, so the list keeps its own margin.
        listView.recycleWrapper.post {
            with(listView) { menuItemListConfigure.updateTopOffset(recycleWrapper, bannerContainer.bannerHeight + wrapperTopMargin) }
        }
    }
}
