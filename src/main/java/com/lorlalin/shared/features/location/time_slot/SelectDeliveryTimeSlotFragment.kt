/*
 * Drives the delivery time slot screen for one location and reports the chosen slot through the
 * onTimeSlotSelected callback. onCreate builds the controller from the view model, the transformer
 * and a callback into handleOutput. onViewCreated then binds the inflated view and sends an
 * Initialize event. Commands coming back from the controller become dialogs, a toast, navigation
 * back or the callback. A time picked in the picker dialog returns through onTimeSelected as
 * another controller event, so the controller must exist before any view or picker callback
 * arrives.
 */
package com.lorlalin.shared.features.location.time_slot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.wiring.DefaultBinder
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.OrderTimePickerContract
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate
import org.joda.time.DateTime

class SelectDeliveryTimeSlotFragment(
    private val locationId: Int,
    private val onTimeSlotSelected: (TimeSlotOrderData) -> Unit
) : BaseFragment(), OrderTimePickerContract.OnTimeSelectedListener {

    /**
     * Built lazily by the delegate, with a factory that receives this fragment; the viewModel
     * override below exposes the same instance to BaseFragment.
     */
    private val deliveryViewModel: SelectDeliveryTimeSlotViewModel by viewModelDelegate { SelectDeliveryTimeSlotFragmentViewModelFactory(this) }

    /**
     * Assigned in onCreate; onViewCreated and onTimeSelected read it, so reaching them before
     * onCreate would throw UninitializedPropertyAccessException.
     */
    private lateinit var controller: SelectDeliveryTimeSlotControllerImpl

    override val viewModel: SelectDeliveryTimeSlotViewModel get() = this.deliveryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        controller = SelectDeliveryTimeSlotControllerImpl(
            deliveryViewModel,
            SelectDeliveryTimeSlotTransformer(),
            object : TimeSlotStateSource {
                // A bound method reference, so every command the controller emits lands in
                // handleOutput.
                override val timeSlotState: (SelectTimeSlotCommand) -> Unit =
                    this@SelectDeliveryTimeSlotFragment::handleOutput
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_select_delivery_time_slot, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCreateView returns a function, and invoking it with a DefaultBinder attaches this
        // view; binding is tied to viewLifecycleOwner rather than the fragment.
        controller.onCreateView(
            viewLifecycleOwner,
            SelectDeliveryTimeSlotViewImpl(view)
        ).invoke(DefaultBinder())

        // Only the location is known here, so the delivery point, descriptor and filter stay null
        // and saveToBasket is true.
        controller.input(
            TimeSlotEvent.Initialize(
                locationId = locationId,
                deliveryPointId = null,
                deliveryPointDescriptor = null,
                filter = null,
                saveToBasket = true
            )
        )
    }

    /**
     * Callback from OrderTimePickerContract; the picked time goes back through the controller
     * instead of being handled here.
     */
    override fun onTimeSelected(time: DateTime) {
        controller.input(TimeSlotEvent.OrderTimeSelected(time))
    }

    private fun handleOutput(output: SelectTimeSlotCommand) {
        when (output) {
            SelectTimeSlotCommand.RetryCommand -> {
                showNoInternetDialog()
            }
            is SelectTimeSlotCommand.ShowError ->
                showMessageDialog(IconType.WARNING, output.message, getString(R.string.mgn_label_ok), null)
            // Leaving goes through the activity's back handling; if the fragment is detached,
            // activity is null and nothing happens.
            SelectTimeSlotCommand.CloseCommand -> activity?.onBackPressed()
            is SelectTimeSlotCommand.ProceedToOrderMenu -> {
                onTimeSlotSelected.invoke(output.timeSlotOrderData)
            }
            is SelectTimeSlotCommand.ShowTimeSlotSelectionDialog -> {
                // An empty slot list shows a toast instead of opening an empty picker.
                if (output.timeSlots.isEmpty()) {
                    showToastResource(R.string.mgn_delivery_time_slot_label_no_available_time_slots)
                } else {
                    SharedApplication.INSTANCE.dialogFactory.createOrderTimePicker(
                        output.timeSlots,
                        output.timeZone
                    ).show(childFragmentManager)
                }
            }

            // Shows a message dialog with a single positive button; dismissOnConfigChange keeps it
            // from outliving a configuration change.
            SelectTimeSlotCommand.ClearSelectionCommand -> {
                val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogFactory()
                builder.params.message = TextMessage.ResourceTextMessage(
                    R.string.mgn_msg_time_slot_became_unavailable,
                    arrayOf<Any>().toList()
                )
                val params = builder.params
                params.positiveButton = TextMessage.ResourceTextMessage(
                    R.string.mgn_button_okay,
                    arrayOf<Any>().toList()
                )
                params.dismissOnConfigChange = true
                builder.create()
                    .show(childFragmentManager, null)
            }
        }
    }
}
