package com.lorlalin.shared.features.order.list.view

import com.google.android.material.tabs.TabLayout

internal class TabSelectionListener(private val t: MutiMenuTabBarImpl) : TabLayout.d {
    /**
     * Delegates to b, so both callbacks share the same duplicate check.
     */
    override fun a(tab: TabLayout.f_2?) {
        b(tab)
    }

    override fun b(tab: TabLayout.f_2?) {
        val groupId = tab?.a as? Int
        // Repeating the current group returns early, so listeners fire only on a group change.
        if (groupId == t.selectedGroupId) return
        t.selectedGroupId = tab?.a as? Int
        t.tabChangeListener?.onTabChanged(t.currentGroupId, groupId)
    }

    override fun c() {}
}
