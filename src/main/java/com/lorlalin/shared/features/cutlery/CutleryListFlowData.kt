/*
 * Parcelable payloads for the cutlery dialog; its one variant carries the menu item groups and
 * location the dialog reads from its arguments.
 */
package com.lorlalin.shared.features.cutlery

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class CutleryListFlowData : FlowData {
    @Parcelize
    data class ShowCutleryGroupListItems(
        val groups: List<MenuItemGroup>,
        val location: Location
    ) : CutleryListFlowData()
}
