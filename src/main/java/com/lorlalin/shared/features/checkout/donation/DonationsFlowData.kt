/*
 * The two parcelable inputs for the donation screen; the modify variant also carries ids of
 * already selected items, and SwitchingObserver picks button labels by variant.
 */
package com.lorlalin.shared.features.checkout.donation

import android.os.Parcelable
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class DonationsFlowData: FlowData {
    @Parcelize
    data class ShowDonationGroupListItems(
        val groups: List<MenuItemGroup>
    ) : DonationsFlowData(), Parcelable

    @Parcelize
    data class ModifyDonationGroupListItems(
        val groups: List<MenuItemGroup>,
        val donationSelectedMenuItemIds: List<Int>
    ) : DonationsFlowData(), Parcelable
}
