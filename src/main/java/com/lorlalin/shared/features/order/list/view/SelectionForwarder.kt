/*
 * Pushes a presenter-side selection into the tab view while its change listener is detached, so
 * the programmatic selection does not call back into the presenter.
 */
package com.lorlalin.shared.features.order.list.view

internal class SelectionForwarder(
    private val tabView: MenuTabBarView,
    private val tabChangeListener: TabChangeForwarder

) : MenuTabBarPresenter.OnSelectionListener {
    override fun onSelectionChanged(selId: Int?, selMid: Int?) {
        tabView.setOnTabChangeListener(null)
        tabView.selectTab(selId, selMid)
        tabView.setOnTabChangeListener(tabChangeListener)
    }
}
