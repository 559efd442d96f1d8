/*
 * Shows the delivery UI as a view built in code, and a controller sits between that view and the
 * LocationDeliveryViewModel. Setup has a fixed order: onViewCreated binds the controller to the
 * view, then sends the start flow data as the first event. The controller answers through
 * effects(), which turns each effect into a dialog, a navigation, an activity result or a back
 * press. The location picker and the address editor report back through this fragment's listener
 * methods, and those become controller events again.
 */
package com.lorlalin.shared.features.location.delivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.delivery.controller.LocationDeliveryController
import com.lorlalin.shared.features.location.delivery.controller.LocationDeliveryController.LocationDeliveryEffect
import com.lorlalin.shared.features.location.delivery.controller.LocationDeliveryControllerImpl
import com.lorlalin.shared.features.location.delivery.dialogs.edit_address.EditDeliveryAddressDialog
import com.lorlalin.shared.features.location.delivery.view.LocationDeliveryViewImpl
import com.lorlalin.shared.features.location.pickup.ActionShowDetails
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.findNavController
import com.lorlalin.shared.util.viewModelDelegate
import kotlinx.parcelize.Parcelize
import locationPicker.LocationPickerDialogFragment

/**
 * The delivery tab of the order-flow screen and the delivery-addresses screen: pick, add, search,
 * edit and delete delivery addresses, then the location that delivers there. Its start arguments
 * carry a LocationDeliveryFlowData under "arg_flow_data".
 */
open class LocationDeliveryFragment : BaseFragment(), LocationDeliveryController.EffectSource,
    EditDeliveryAddressDialog.OnDeliveryAddressSelectedListener, LocationPickerDialogFragment.LocationPickerListener {

    sealed class LocationDeliveryFlowData : Parcelable {
        /**
         * The preselected address id may be null.
         */
        @Parcelize
        data class SelectForReturnFlowData(val selectedDeliveryAddressId: Int?) : LocationDeliveryFlowData()

        /**
         * This case is also the fallback when the arguments carry no flow data.
         */
        @Parcelize
        object SelectLocationAndProceedToOrderFlowData : LocationDeliveryFlowData()

        @Parcelize
        data class SelectLocationAndProceedToReorderFlowData(val orderItem: SharedOrderItem) : LocationDeliveryFlowData()

        /**
         * Carries no data; this case only manages the saved addresses.
         */
        @Parcelize
        object ManageDeliveryAddressesFlowData : LocationDeliveryFlowData()
    }

    /**
     * Obtained through viewModelDelegate with LocationDeliveryViewModelFactory. Other code reaches
     * it only through viewModel or the controller.
     */
    private val deliveryViewModel: LocationDeliveryViewModel by viewModelDelegate { LocationDeliveryViewModelFactory() }

    /**
     * Gives BaseFragment the same view model under its wide type. The getter reads the delegate
     * each time.
     */
    override val viewModel: BaseViewModel<*, *, *>? get() = deliveryViewModel

    /**
     * Created on first access and then kept for the life of this fragment instance. A re-created
     * view is bound to the same controller again in onViewCreated.
     */
    val controller: LocationDeliveryController by lazy { LocationDeliveryControllerImpl(this, deliveryViewModel) }

    /**
     * The view is constructed directly with a null attribute set instead of inflated from a
     * layout. container is not used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LocationDeliveryViewImpl(inflater.context, null)

    /**
     * Runs again each time the view is re-created, so the bind and the start event repeat.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come before the start event below, so the controller has a view to drive. A
        // subclass that returns another view type from onCreateView makes this cast throw
        // ClassCastException.
        controller.bindView(view as LocationDeliveryViewImpl, viewLifecycleOwner, this, savedInstanceState)
        // With no arguments, or no entry under "arg_flow_data", the screen starts in
        // SelectLocationAndProceedToOrderFlowData.
        val flowData = arguments?.getParcelable<LocationDeliveryFlowData>("arg_flow_data")
            ?: LocationDeliveryFlowData.SelectLocationAndProceedToOrderFlowData
        controller.input(LocationDeliveryController.LocationDeliveryEvent.OnViewCreatedEvent(flowData))
    }

    /**
     * Returns a new lambda on each call. Effects without a branch fall into the empty else and are
     * ignored.
     */
    override fun effects(): (LocationDeliveryEffect) -> Unit = { effect ->
        when (effect) {
            LocationDeliveryEffect.ShowLoadingEffect -> showLoading()
            LocationDeliveryEffect.HideEffect -> hideLoading()
            is LocationDeliveryEffect.ErrorEffect -> showMessageDialog(IconType.WARNING, effect.message, getString(R.string.mgn_label_ok), null)
            is LocationDeliveryEffect.EditDeliveryAddressDetailsEffect -> showEditDeliveryAddressDialog(effect.deliveryAddress)
            is LocationDeliveryEffect.ShowLocationDetailsEffect ->
                findNavController().navigate(ActionShowDetails(effect.location.id, effect.location))
            is LocationDeliveryEffect.AskToConfirmAddressRemoveEffect -> showDialog(
                R.string.delivery_remove_address_confirmation, AddressSelectionDialogListener(this, effect)
            )
            is LocationDeliveryEffect.OnNearestLocationFindEffect -> if (effect.location == null) {
                // A nearest-location result without a location shows the same no-location dialog
                // as FinishEffect.
                showDialog(R.string.delivery_no_location_for_address, PickUpMessageDialogListener(this))
            } else {
                // The location that delivers to the chosen address opens its delivery menu.
                OrderFlowData.create(effect.location, OrderType.DeliveryOrder, effect.deliveryAddressId, null)?.let { flowData ->
                    router.navigate(navigator, NavigationRequest(flowData.javaClass, flowData, NavigationFlags.DefaultFlags))
                }
            }
            // Several locations deliver to the chosen address: the location picker lists them, and the one picked comes
            // back through onLocationDetails.
            is LocationDeliveryEffect.ShowLocationsToChooseEffect -> LocationPickerDialogFragment().apply {
                // The picker reads the locations and the logo flag from these keys.
                arguments = Bundle().apply {
                    // Copied into an ArrayList because putParcelableArrayList accepts only that
                    // type.
                    putParcelableArrayList("arg_locations", ArrayList(effect.location))
                    putBoolean("arg_display_logo", effect.displayLogo)
                }
            }.show(childFragmentManager, null)
            // A location's favourite flag changed: the open location picker shows the updated locations.
            is LocationDeliveryEffect.UpdateLocationForSelectionEffect -> childFragmentManager.fragments
                .filterIsInstance<LocationPickerDialogFragment>().forEach { it.bindLocations(it.locationList, effect.location, effect.displayLogo) }
            is LocationDeliveryEffect.ReturnDeliveryLocationEffect -> activity?.run {
                // setResult has to come before finish for the starting activity to receive the
                // chosen location. If the fragment is detached, activity is null and nothing
                // happens.
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(
                        "CHOSE_LOCATION_DATA_EXTRA_KEY",
                        ChosenLocationData(effect.location, OrderType.DeliveryOrder, effect.deliveryAddressId)
                    )
                )
                // Ending the activity is what delivers the result set above.
                finish()
            }
            is LocationDeliveryEffect.OnMenuItemAddedToBasketEffect -> router.navigate(
                navigator,
                NavigationRequest(
                    OrderSummaryFlowData.DeliveryOrderSummaryFlowData::class.java,
                    OrderSummaryFlowData.DeliveryOrderSummaryFlowData(effect.restaurantId, effect.deliveryAddressId, effect.orderType, null),
                    NavigationFlags.DefaultFlags
                )
            )
            // Leaves through the activity's back handling instead of finishing it, so the back
            // stack decides where the user lands.
            LocationDeliveryEffect.CloseEffect -> activity?.onBackPressed()
            // No location delivers to the chosen address (the store's ShowCurrentLocationEffect, for no locations found).
            LocationDeliveryEffect.FinishEffect -> showDialog(R.string.delivery_no_location_for_address, PickUpMessageDialogListener(this))
            else -> {
            }
        }
    }

    /**
     * Builds a message dialog with an OK and a Cancel button. The listener passed in decides what
     * each button does.
     */
    private fun showDialog(messageResId: Int, listener: MessageDialog.Listener) {
        with(SharedApplication.INSTANCE.dialogFactory.createMessageDialog()) {
            // The empty list means the message has no format arguments.
            params.message = TextMessage.ResourceTextMessage(messageResId, listOf())
            params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_label_ok, listOf())
            params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, listOf())
            params.listener = listener
            // Shown through childFragmentManager with no tag, so the dialog belongs to this
            // fragment.
            create().show(childFragmentManager, null)
        }
    }

    /**
     * The location picker's answers: the location picked (onLocationDetails, as the picker sends a pick) is the one
     * that delivers; its info and favourite buttons go to the controller's events of those names.
     */
    override fun onLocationDetails(location: Location) =
        controller.input(LocationDeliveryController.LocationDeliveryEvent.OnLocationSelectedEvent(location))

    /**
     * Despite the method's name, this opens the location's info and does not choose it.
     */
    override fun onLocationSelected(location: Location) =
        controller.input(LocationDeliveryController.LocationDeliveryEvent.ShowLocationInfoEvent(location))

    /**
     * A removal from the picker is sent as a favourite toggle, not as a deletion.
     */
    override fun onLocationRemoved(location: Location) =
        controller.input(LocationDeliveryController.LocationDeliveryEvent.ChangeFavouriteEvent(location))

    /**
     * The address editor's confirmed address: a saved one (it has an id) is updated.
     */
    override fun onDeliveryAddressSelected(
        flowData: EditDeliveryAddressDialog.EditDeliveryAddressDialogFlowData,
        deliveryAddress: DeliveryAddress
    ) {
        // An address without an id (one not yet saved) is dropped here, and no event is sent.
        if (deliveryAddress.id != null) {
            controller.input(LocationDeliveryController.LocationDeliveryEvent.OnDeliveryAddressEditedEvent(deliveryAddress))
        }
    }

    /**
     * Opens the address editor; the campus screen opens EditDeliveryAddressDialog for it.
     */
    open fun showEditDeliveryAddressDialog(deliveryAddress: DeliveryAddress) {
    }
}
