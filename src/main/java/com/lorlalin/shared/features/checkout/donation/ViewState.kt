/*
 * Donation screen state: trimmed, price-sorted groups and the selected items found among them.
 */
package com.lorlalin.shared.features.checkout.donation

import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup

data class ViewState(
    val groups: List<MenuItemGroup> = emptyList(),
    val donationSelectedMenuItems: List<MenuItem> = emptyList()
)
