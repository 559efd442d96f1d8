/*
 * Relays TabLayout selections to the tab bar passed in, storing the tab's Int tag as the selected
 * group and reporting it with the current menu id.
 */
package com.lorlalin.shared.features.order.list.view

import com.google.android.material.tabs.TabLayout

internal class TabSelectionListener(private val t: MutiMenuTabBarImpl) : TabLayout.OnTabSelectedListener {
    /**
     * Delegates to onTabSelected, so both callbacks share the same duplicate check.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        onTabSelected(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val groupId = tab?.tag as? Int
        // A group equal to the stored one, including null for a tab without an Int tag, returns
        // early, so repeated selections fire nothing.
        if (groupId == t.selectedGroupId) return
        t.selectedGroupId = tab?.tag as? Int
        t.tabChangeListener?.onTabChanged(groupId, t.selectedMenuId)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
}
