package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import com.lorlalin.shared.data.ui.DeliveryAddress

/**
 * Represents the possible results of processing the edit delivery address dialog's events.
 * This sealed class allows for exhaustive `when` statements for safety.
 */
sealed class EditAddressResult {

    /** Result to display the initial view of the dialog. */
    data class DisplayInitialViewResult(val flowData: EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData) :
        EditAddressResult()

    /** Result to emit modification to the ViewState to current State fields. */
    data class UpdateViewStateResult(val viewState: EditDeliveryAddressViewState) :
        EditAddressResult()

    /** Result carrying the changed delivery address. */
    data class OnChangeAddressResult(val deliveryAddress: DeliveryAddress?) : EditAddressResult()


    /** Result To Show Loading State dialog.*/
    object LoadingResult : EditAddressResult()


    /** Result To Dismiss Dialog.*/
    object DismissResult : EditAddressResult()

    /** Result To Show Error State dialog.*/
    object ErrorResult : EditAddressResult()

    /** Triggers a state update without any specific message or effect.*/
    object NoChangeResult : EditAddressResult()

    /** Result triggered when a search or list is empty.*/
    object EmptyResult : EditAddressResult()

    /** Success result for address */
    object SuccessResult : EditAddressResult()

    /** The result to emit when the dialog is closed. */
    object CloseResult : EditAddressResult()

    /** The result to emit after an operation is cancelled. */
    object CancelResult : EditAddressResult()

}
