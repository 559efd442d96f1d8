/*
 * Turns tab selections on a TabLayout into menu-type selection effects and writes them into the
 * owning selector's stateData. The tab's tag, which the selector assigns during its init, decides
 * the effect: 0 is pick-up, 1 is delivery and 2 is curbside. A null tab or any other tag sends
 * nothing. Unselect and reselect are empty, so tapping the tab that is already selected emits
 * nothing.
 */
package com.lorlalin.shared.features.location.order_flow.selector

import com.google.android.material.tabs.TabLayout

class MenuTabSelectionListener(val impl: MenuTypeSelectorViewImpl) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The choice is made by tag rather than by position. An untagged tab gives a null tag and
        // matches no branch.
        when (tab?.tag) {
            0 -> {
                impl.stateData.value = MenuTypeSelectorView.MenuTypeSelectorEffect.OnMenuTypeSelectedEvent(
                    MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION
                )
            }
            1 -> {
                impl.stateData.value = MenuTypeSelectorView.MenuTypeSelectorEffect.OnMenuTypeSelectedEvent(
                    MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION
                )
            }
            2 -> {
                impl.stateData.value = MenuTypeSelectorView.MenuTypeSelectorEffect.OnMenuTypeSelectedEvent(
                    MenuTypeSelectorView.MenuTypeSelectorSelection.CURBSIDE_SELECTION
                )
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Reselecting the current tab deliberately produces no event, so observers only hear about
     * real changes.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
