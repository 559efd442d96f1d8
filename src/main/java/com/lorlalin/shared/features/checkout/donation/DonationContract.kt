/*
 * Defines what the donation dialog exposes: a state with one menu item group and its selected
 * items, an event carrying chosen donations, a listener for events and a query for the current
 * selection.
 */
package com.lorlalin.shared.features.checkout.donation

import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import app.viewmodel.ViewModelContract

interface DonationContract :
    ViewModelContract<DonationContract.DonationDialogState, DonationContract.DonationContractEvent> {
    sealed class DonationContractEvent {
        data class DonationsSelected(val donations: List<MenuItem>) : DonationContractEvent()
    }

    data class DonationDialogState(
        val donation: MenuItemGroup? = null,
        val donationSelectedMenuItems: List<MenuItem> = emptyList()
    )

    var listener: (DonationContractEvent) -> Unit

    fun getSelectedDonations(): List<MenuItem>
}
