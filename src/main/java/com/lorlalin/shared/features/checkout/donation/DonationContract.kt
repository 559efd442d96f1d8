package com.lorlalin.shared.features.checkout.donation

import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.MenuItemGroup
import app.viewmodel.ViewModelContract

interface DonationContract :
    ViewModelContract<DonationContract.ViewState, DonationContract.DonationContractEvent> {
    sealed class DonationContractEvent {
        data class OnDonationSelected(val items: List<MenuItem>) : DonationContractEvent()
    }

    /**
     * Holds a single group, filled by SwitchingObserver with the first group of the donation view
     * state.
     */
    data class ViewState(
        val donation: MenuItemGroup? = null,
        val donationSelectedMenuItems: List<MenuItem> = emptyList()
    )

    fun setListener(listener: ((DonationContractEvent) -> Unit)?)

    val selectedDonations: List<MenuItem>
}
