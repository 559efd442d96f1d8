/*
 * Receives tab, sub-tab and clear requests, and reports selection changes through a listener that
 * takes two nullable ids.
 */
package com.lorlalin.shared.features.order.list.view

internal interface MenuTabBarPresenter {
    fun interface OnSelectionListener {
        fun onSelectionChanged(selId: Int?, selMid: Int?)
    }

    fun showTab(index: Int)
    fun showSubTab(index: Int)
    fun clearTabs()
}
