/*
 * Builds the donation view state from incoming groups: each group is cut to its first four items
 * and sorted by price, then the selected items are picked by id from the trimmed groups, and the
 * new state is applied as a successful update.
 */
package com.lorlalin.shared.features.checkout.donation

import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import app.api2.Result2 as Result

internal suspend fun DonationViewModel.showDonationGroupList(
    groups: List<MenuItemGroup>,
    donationSelectedMenuItemIds: List<Int>
) {
    val groupItems = arrayListOf<MenuItemGroup>()
    groups.forEach { group ->
        val perGroupItems = mutableListOf<MenuItem>()
        // Trimming happens before sorting, so a six-item group keeps its original items 0 to 3,
        // and ids of items 4 and 5 can never end up selected.
        val donationItems = if (group.menuItems.size > 4)
            group.menuItems.subList(0, 4)
        else
            group.menuItems

        perGroupItems.addAll(donationItems)
        // sort items in each group by their first price, ascending
        val newList = perGroupItems.sortedWith(PriceComparator())
        val newGroup = group.copy(menuItems = newList)
        groupItems.add(newGroup)
    }

    val allDonationItems = mutableListOf<MenuItem>()
    groupItems.forEach { allDonationItems.addAll(it.menuItems) }
    val donationSelectedMenuItems =
        allDonationItems.filter { donationSelectedMenuItemIds.contains(it.id) }

    var donationViewState = viewState.value
    if (donationViewState == null) {
        donationViewState = ViewState()
    }

    donationViewState = donationViewState.copy(
        groups = groupItems,
        donationSelectedMenuItems = donationSelectedMenuItems
    )
    applyResult(Result.Success(DonationViewModel.UpdateViewStateResult(donationViewState)))
}
