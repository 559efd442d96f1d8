package com.lorlalin.shared.features.checkout.donation

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.data.ui.MenuItemGroup
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import kotlinx.coroutines.launch
import app.api2.Result2 as Result
import com.lorlalin.shared.features.checkout.donation.ViewState as DonationListState
import com.lorlalin.shared.features.checkout.donation.showDonationGroupList as showDonationGroupListItems

class DonationViewModel : BaseViewModel<DonationAction, DonationListState, DonationMessageState>() {

    /**
     * OnInit is the only action. The plain list starts with no chosen items, while the modify case
     * keeps the ids chosen earlier.
     */
    override fun handleEvent(event: DonationAction) = when (event) {
        is DonationAction.OnInit -> when (val flowData = event.flowData) {
            is DonationsFlowData.ShowDonationGroupListItems ->
                showDonationGroupList(flowData.groups, emptyList())
            is DonationsFlowData.ModifyDonationGroupListItems ->
                showDonationGroupList(flowData.groups, flowData.donationSelectedMenuItemIds)
        }
    }

    /** Only a [Result.Success] carrying an [UpdateViewStateResult] changes the [DonationListState];
     *  errors and loading keep the current state.
     */
    override fun toViewState(result: Result<*>): DonationListState =
        when (result) {
            is Result.Success -> when (val data = result.data) {
                is UpdateViewStateResult -> data.viewState
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Result.Error, Result.Loading -> viewState.value ?: DonationListState()
        }

    /** A [Result.Success] carrying a [DonationMessageState] is passed on, a [Result.Error] becomes an
     *  error message, anything else gives no effect.
     */
    override fun toEffect(result: Result<*>): DonationMessageState? = when (result) {
        is Result.Success -> when (val data = result.data) {
            is DonationMessageState -> data
            else -> null
        }
        is Result.Error -> when (val exception = result.exception) {
            is ServerException -> DonationMessageState.Error(
                TextMessage.CharSequenceTextMessage(exception.errorDescription)
            )
            is ConnectionException -> DonationMessageState.ConnectionError
            else -> DonationMessageState.Error(
                TextMessage.CharSequenceTextMessage(exception.localizedMessage ?: "Unknown Exception")
            )
        }
        // Loading gives no effect, the same as Success data that is not a DonationMessageState.
        Result.Loading -> null
    }

    /**
     * This wrapper lets toViewState tell a state update apart from a message effect. Any other
     * Success data makes toViewState throw.
     */
    data class UpdateViewStateResult(val viewState: DonationListState)

    // Publishes the donation groups, with the already chosen items, as the new view state.
    private fun showDonationGroupList(groups: List<MenuItemGroup>, donationSelectedMenuItemIds: List<Int>) {
        viewModelScope.launch {
            // ShowDonationGroupList keeps each group's first four items, by price, and the chosen ones.
            showDonationGroupListItems(groups, donationSelectedMenuItemIds)
        }
    }
}
