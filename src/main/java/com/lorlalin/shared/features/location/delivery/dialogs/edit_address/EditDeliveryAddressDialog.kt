/*
 * Runs a full-screen dialog where the user edits or confirms a delivery address, built from three
 * child views: map search, address details and location messages. Events from the child views
 * become EditAddressEvent values for the view model, and its view state and one-off effects come
 * back through render and handleEffect. The starting flow data is read from the fragment arguments
 * and passed to the view model once the observers exist. Location permission and settings state is
 * always reported through sendLocationPermissionState. When an address is added, the dialog closes
 * and hands the untouched flow data and the new address to a listener found by
 * AppHelpers.findListener.
 */
package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.location.LocationHelper
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.features.checkout.dialogs.message.MessageDialog
import com.lorlalin.shared.features.location.delivery.view.address_details.DeliveryAddressDetailsContract
import com.lorlalin.shared.features.location.delivery.view.map_search.DeliveryAddressMapSearchContract
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.viewModelDelegate
import app.wiring.SharedApplication
import javax.inject.Inject
import ui.getThemeResId

class EditDeliveryAddressDialog : BaseDialogFragment() {

    /**
     * Both variants carry only a DeliveryAddress and write nothing but its parcel bytes. Bundle
     * records the concrete class name when it stores a Parcelable, so the variant is recovered
     * from that name and not from these bytes.
     */
    sealed class EditDeliveryAddressDialogFlowData : FlowData, Parcelable {

        data class EditDeliveryAddressFlowData(
            val deliveryAddress: DeliveryAddress
        ) : EditDeliveryAddressDialogFlowData(), Parcelable {
            /**
             * Android looks up a Parcelable's creator by the name CREATOR. The address is read
             * back with DeliveryAddress.CREATOR, which matches the single call in writeToParcel,
             * so read and write order stay in step.
             */
            companion object CREATOR : Parcelable.Creator<EditDeliveryAddressFlowData> {
                override fun createFromParcel(parcel: Parcel): EditDeliveryAddressFlowData =
                    EditDeliveryAddressFlowData(DeliveryAddress.CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int) = arrayOfNulls<EditDeliveryAddressFlowData>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                deliveryAddress.writeToParcel(parcel, flags)
            }
        }

        /**
         * It has the same layout as the edit variant. Its type alone tells the listener which flow
         * produced the address, because flowData is passed back unchanged.
         */
        data class ConfirmDeliveryAddressFlowData(
            val deliveryAddress: DeliveryAddress
        ) : EditDeliveryAddressDialogFlowData(), Parcelable {
            companion object CREATOR : Parcelable.Creator<ConfirmDeliveryAddressFlowData> {
                override fun createFromParcel(parcel: Parcel): ConfirmDeliveryAddressFlowData =
                    ConfirmDeliveryAddressFlowData(DeliveryAddress.CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int) = arrayOfNulls<ConfirmDeliveryAddressFlowData>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                deliveryAddress.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * A single-method interface, so a caller can supply it as a lambda. It receives the flow data
     * the dialog was opened with, then the address carried by AddressAddedEffect.
     */
    fun interface OnDeliveryAddressSelectedListener {
        fun onDeliveryAddressSelected(flowData : EditDeliveryAddressDialogFlowData, deliveryAddress: DeliveryAddress)
    }

    /**
     * Each view is looked up on first access, so rootView must already be inflated by then.
     * toolbarTitle has no `by`, so readers get the Lazy wrapper and must call .value.
     */
    class EditDeliveryAddressViewHolder(val rootView: View) {
        val toolbarTitle = lazy { rootView.findViewById<TextView>(R.id.title) }
        val toolbarBackArrow by lazy { rootView.findViewById<View>(R.id.back_arrow) }
        val deliveryAddressDetailsView by lazy { rootView.findViewById<View>(R.id.delivery_address_details_view) }
        val deliveryAddressMapSearchView by lazy { rootView.findViewById<View>(R.id.delivery_address_map_search_view) }
        val deliveryAddressMessageView by lazy { rootView.findViewById<View>(R.id.delivery_address_message_view) }

        // The names the state observer reads the three views by.
        val addressDetailsViewHolder = lazy { deliveryAddressDetailsView }
        val mapSearchViewHolder = lazy { deliveryAddressMapSearchView }
        val messageViewHolder = lazy { deliveryAddressMessageView }
    }

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var locationHelper: LocationHelper

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: EditDeliveryAddressViewHolder
    /**
     * These stay null when the inflated view does not implement the expected contract. Effects
     * sent to them through ?. are then dropped without error.
     */
    var mapSearchView: DeliveryAddressMapSearchContract? = null
    var addressDetailsView: DeliveryAddressDetailsContract? = null
    var messagesView: LocationMessagesView? = null

    /**
     * Set in onViewCreated from the arguments. The AddressAddedEffect branch passes it to the
     * listener, so it must be set before that effect is handled.
     */
    private lateinit var flowData: EditDeliveryAddressDialogFlowData

    override val viewModel : EditDeliveryAddressViewModel by viewModelDelegate { EditDeliveryAddressViewModelFactory() }

    /**
     * setStyle has to run before the dialog is built in onCreateDialog. Injection happens here so
     * permissionManager and locationHelper are ready before any view or effect callback uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, requireActivity().getThemeResId())
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.dialog_edit_delivery_address, container, false)
        binding = EditDeliveryAddressViewHolder(rootView)
        // The toolbar back arrow sends the same event as the system back key in onCreateDialog, so
        // the view model alone decides what leaving means.
        binding.toolbarBackArrow?.onClick {
            viewModel.handleEvent(EditAddressEvent.OnLocationDeniedEvent)
        }
        // The safe cast keeps the field null if the layout view is not a
        // DeliveryAddressMapSearchContract. In that case its events are never forwarded.
        mapSearchView =
            (binding.deliveryAddressMapSearchView as? DeliveryAddressMapSearchContract)?.apply {
                observe(viewLifecycleOwner, ::onMapSearchOutput)
            }
        // bind runs after the output observer is attached, and it gets the fragment and the saved
        // state for restoring the map.
        mapSearchView?.bind(viewLifecycleOwner, this, savedInstanceState)
        addressDetailsView =
            (binding.deliveryAddressDetailsView as? DeliveryAddressDetailsContract)?.apply {
                observe(viewLifecycleOwner, ::onAddressDetailsOutput)
            }
        messagesView =
            (binding.deliveryAddressMessageView as? LocationMessagesView)?.apply {
                observe(viewLifecycleOwner, ::onLocationMessagesViewMessageTapped)
            }
        return rootView
    }

    /**
     * Each tap builds a new EditDeliveryAddressMessageOutputObserver around this fragment, so no
     * observer state carries over between taps.
     */
    private fun onLocationMessagesViewMessageTapped(view: LocationMessagesView.LocationEvent) {
        EditDeliveryAddressMessageOutputObserver(this).onChanged(view)
    }

    /**
     * onBackPressed is overridden without calling super, so back never cancels the dialog
     * directly. It closes only if the view model answers with an effect such as DismissEffect.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                viewModel.handleEvent(EditAddressEvent.OnLocationDeniedEvent)
            }
        }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers are registered before OnViewCreatedEvent is sent, so state and effects
        // produced in reply to it have a receiver.
        viewModel.viewState.observe(viewLifecycleOwner, ::render)
        viewModel.effects.observe(viewLifecycleOwner, ::handleEffect)

        // Opening the dialog without this argument fails fast here with IllegalArgumentException.
        flowData = arguments?.getParcelable<EditDeliveryAddressDialogFlowData>(ARG_EXTRA_FLOW_DATA)
            ?: throw IllegalArgumentException("Initial EditDeliveryAddressDialogFlowData cannot be null")
        viewModel.handleEvent(EditAddressEvent.OnViewCreatedEvent(flowData))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored and the real permission and settings state is read again. Whether
        // the user accepted or declined the settings prompt, a fresh PermissionCheckedEvent
        // follows.
        if (requestCode == REQUEST_CHECK_LOCATION_SETTINGS) {
            sendLocationPermissionState()
        }
    }

    private fun sendLocationPermissionState() {
        // The first flag is the fine-location grant, false when the fragment has no context. The
        // second is locationHelper's report of whether location is enabled.
        viewModel.handleEvent(EditAddressEvent.PermissionCheckedEvent(context?.let { permissionManager.hasPermissions(it, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)) } ?: false, locationHelper.isEnabled(requireContext())))
    }

    private fun render(render: EditDeliveryAddressViewState?) {
        // A null state is skipped. Each non-null state gets a new
        // EditDeliveryAddressDialogObserver.
        render?.let(EditDeliveryAddressDialogObserver(this)::onChanged)
    }

    private fun handleEffect(effect: EditAddressEffect?) {
        // Map-related effects are turned into DeliveryAddressMapSearchContract effects, and
        // NavigateBackEffect becomes NoneEffect for the map view. ErrorEffect shows a dialog only
        // when it carries a message.
        when(effect) {
            is EditAddressEffect.DismissEffect -> dismiss()
            is EditAddressEffect.ErrorEffect -> effect.message?.let { message -> showMessageDialog(IconType.WARNING, message, getString(R.string.mgn_label_ok), null) }
            is EditAddressEffect.HideLoadingEffect -> hideLoading()
            is EditAddressEffect.ShowLoadingEffect -> showLoading()
            is EditAddressEffect.MoveMapEffect -> mapSearchView?.input?.invoke(DeliveryAddressMapSearchContract.Effect.MoveMapEffect(effect.to))
            is EditAddressEffect.NavigateBackEffect -> mapSearchView?.input?.invoke(DeliveryAddressMapSearchContract.Effect.NoneEffect)
            is EditAddressEffect.ShowSearchSuggestionsEffect -> mapSearchView?.input?.invoke(DeliveryAddressMapSearchContract.Effect.ShowSearchSuggestionsEffect(effect.suggestions))
            is EditAddressEffect.ClearSearchEffect -> {
                // Clearing the search re-reports location state, so the view model can decide
                // again whether to use the device position.
                sendLocationPermissionState()
            }
            is EditAddressEffect.AddressAddedEffect -> {
                // The dialog is dismissed first, then the listener gets the original flowData plus
                // the address from the effect.
                dismiss()
                kotlinx.coroutines.channels.AppHelpers.findListener(this, OnDeliveryAddressSelectedListener::class.java)
                    ?.onDeliveryAddressSelected(flowData, effect.deliveryAddress)
            }
            is EditAddressEffect.ShowPermissionEffect -> {
                // If fine location is granted, OnStartEvent is sent. If it is denied, the empty
                // lambda does nothing. The result arrives through onRequestPermissionsResult,
                // which forwards it to permissionManager.
                permissionManager.requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    this,
                    { viewModel.handleEvent(EditAddressEvent.OnStartEvent) },
                    {}
                )
            }
            is EditAddressEffect.ShowLocationEffect -> {
                // If location is already on, state is reported at once. Otherwise the resolution
                // prompt starts with REQUEST_CHECK_LOCATION_SETTINGS. For example, the user turns
                // location on, onActivityResult receives that code, and
                // sendLocationPermissionState runs. Without a context nothing happens.
                context?.let { context ->
                    locationHelper.ensureLocationEnabled(
                        context = context,
                        onEnabled = { sendLocationPermissionState() },
                        onNotEnabled = { intentSender -> startIntentSenderForResult(intentSender, REQUEST_CHECK_LOCATION_SETTINGS, null, 0, 0, 0, null) },
                    )
                }
            }
            is EditAddressEffect.HideKeyboardEffect -> hideKeyboard()
            is EditAddressEffect.ShowErrorDialogEffect -> {
                this.let {
                    SharedApplication.INSTANCE
                        .dialogFactory
                        .create()
                        .apply {
                            params.title =
                                TextMessage.ResourceTextMessage(R.string.mgn_no_delivery_title)
                            // The curbside section label fills the message's format argument and
                            // also serves as the positive button text, so the button names the
                            // option the message suggests.
                            params.message =
                                TextMessage.ResourceTextMessage(
                                    R.string.mgn_no_deliver_to_address,
                                    listOf(getString(R.string.mgn_locations_root_pickup_curbside_section))
                                )
                            params.positiveButton =
                                TextMessage.ResourceTextMessage(
                                    R.string.mgn_locations_root_pickup_curbside_section
                                )
                            params.negativeButton =
                                TextMessage.ResourceTextMessage(R.string.mgn_button_okay)
                            // The dialog is dropped on rotation and not restored, because its
                            // listener holds this fragment instance.
                            params.dismissOnConfigChange = true
                            // Button presses go to EditDeliveryAddressMessageListener, which is
                            // given this fragment to act on.
                            params.listener = EditDeliveryAddressMessageListener(this@EditDeliveryAddressDialog)
                        }
                        .create()
                        .show(childFragmentManager, null)
                }
            }
            is EditAddressEffect.ShowNoStreetAddressEffect -> {
                this.let {
                    SharedApplication.INSTANCE
                        .dialogFactory
                        .create()
                        .apply {
                            params.title =
                                TextMessage.ResourceTextMessage(R.string.mgn_no_street_address_title)
                            params.message =
                                TextMessage.ResourceTextMessage(R.string.mgn_no_street_address)
                            params.positiveButton =
                                TextMessage.ResourceTextMessage(R.string.mgn_button_okay)
                            params.dismissOnConfigChange = true
                            // Listener's callbacks are all empty, so no button of the
                            // no-street-address notice triggers any action.
                            params.listener = Listener()
                        }
                        .create()
                        .show(childFragmentManager, null)
                }
            }
            // A null effect, and the map screen's (the state shows it), are ignored.
            else -> Unit
        }
    }

    private fun onAddressDetailsOutput(output: DeliveryAddressDetailsContract.Event) {
        // The mapping function turns each details-view event into the matching EditAddressEvent
        // before it reaches the view model.
        viewModel.handleEvent(deliveryAddressDetailsViewOutputToEditDeliveryAddressEvent(output))
    }

    private fun onMapSearchOutput(output: DeliveryAddressMapSearchContract.Event) {
        // Map search output is mapped the same way as the details output, then handed to the view
        // model.
        viewModel.handleEvent(deliveryAddressMapSearchViewOutputToEditDeliveryAddressEvent(output))
    }

    companion object {
        /**
         * This code links the settings prompt started in the ShowLocationEffect branch to the
         * check in onActivityResult.
         */
        private const val REQUEST_CHECK_LOCATION_SETTINGS = 129
        private const val REQUEST_CODE_FOREGROUND_LOCATION = 1000
        /**
         * The argument key under which the caller must store the EditDeliveryAddressDialogFlowData
         * read in onViewCreated.
         */
        private const val ARG_EXTRA_FLOW_DATA = "extra_flow_data"
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is required so that permissionManager can run the grant and deny callbacks
        // passed in the ShowPermissionEffect branch.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private class Listener : MessageDialog.Listener {
        override fun onAction(actionId: Int?) {
        }
        override fun onConfirmed() {}
        override fun onCancelled() {}
        override fun onDismissed() {}
    }

    private class NoDeliveryListener(private val dialog: EditDeliveryAddressDialog) : MessageDialog.Listener {
        override fun onAction(actionId: Int?) {
        }
        override fun onConfirmed() {}
        override fun onCancelled() {}
        override fun onDismissed() {}
    }
}
