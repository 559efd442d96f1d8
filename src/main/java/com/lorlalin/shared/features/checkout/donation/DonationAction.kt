package com.lorlalin.shared.features.checkout.donation

/**
 * Actions for the donation view model.
 */
sealed class DonationAction {
    /**
     * @param flowData flow data for the donation screen
     */
    data class OnInit(val flowData: DonationsFlowData) : DonationAction()

}
