/*
 * Draws EditDeliveryAddressViewState onto the dialog and sends message-view events back to its
 * view model. For each state it first sets loading and the title. It then makes exactly one of the
 * address-details and map-search holders visible and renders it. Last, it shows or hides the
 * message holder. Holders and subviews are reached through null-safe calls, so unbound ones are
 * skipped without error.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible

class EditDeliveryAddressDialogObserver(
    val dialog: EditDeliveryAddressDialog
) : Observer<EditDeliveryAddressViewState> {

    override fun onChanged(state: EditDeliveryAddressViewState) {
        val mType = state.screenStateType
        val showMessages: Boolean = state.showMsg
        if (state.isLoading) dialog.showLoading() else dialog.hideLoading()

        // -1 is a sentinel that leaves the current toolbar title unchanged.
        if (state.toolbarTitle != -1) dialog.binding.toolbarTitle.value?.setText(state.toolbarTitle)

        when (mType) {
            EditDeliveryAddressScreenStateType.ADDRESS -> {
                dialog.binding.addressDetailsViewHolder.value?.setVisible()
                dialog.binding.mapSearchViewHolder.value?.setGone()
                // The address-details view gets only the button title and the address. It receives
                // no message state.
                dialog.addressDetailsView?.render(DeliveryAddressDetailsContract.DeliveryAddressDetailsViewState(btnTitle = state.btnAddAddressTitle, deliveryAddress = state.deliveryAddress))
            }
            else -> {
                dialog.binding.addressDetailsViewHolder.value?.setGone()
                dialog.binding.mapSearchViewHolder.value?.setVisible()
                dialog.mapSearchView?.render(DeliveryAddressMapSearchContract.DeliveryAddressMapSearchViewState(state.selectedPlaceDetails, showMsg = showMessages, messageType = state.messageType, customer = state.customer))
            }
        }
        // Messages are only shown on top of the map screen
        if (showMessages && mType == EditDeliveryAddressScreenStateType.MAP) {
            dialog.binding.messageViewHolder.value?.setVisible()
            dialog.messagesView?.render(editDeliveryAddressViewStateToDeliveryAddressMessageViewState(state))
        } else dialog.binding.messageViewHolder.value?.setGone()
    }
}

/**
 * Each message-view event is converted by the mapper function and handed straight to
 * dialog.viewModel.handleEvent.
 */
class EditDeliveryAddressMessageOutputObserver(
    val dialog: EditDeliveryAddressDialog
) : Observer<LocationMessagesView.LocationEvent> {

    override fun onChanged(output: LocationMessagesView.LocationEvent) {
        dialog.viewModel.handleEvent(deliveryAddressMessageViewOutputToEditDeliveryAddressEvent(output))
    }
}
