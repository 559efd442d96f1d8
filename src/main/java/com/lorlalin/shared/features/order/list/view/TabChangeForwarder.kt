/*
 * Routes tab-bar changes to the presenter: a menu id takes priority over a group id, and when both
 * are null the tabs are cleared.
 */
package com.lorlalin.shared.features.order.list.view

internal class TabChangeForwarder(private val presenter: MenuTabBarPresenter) :
    MenuTabBarView.OnTabChangeListener {
    override fun onTabChanged(groupId: Int?, menuId: Int?) {
        when {
            menuId != null -> presenter.showSubTab(menuId)
            groupId != null -> presenter.showTab(groupId)
            else -> presenter.clearTabs()
        }

    }

}
