/*
 * Shows a dialog where the user picks a delivery time slot for a location. In onCreate it builds a
 * controller from the view model as store, a transformer and a navigator whose callback sends
 * every controller output to handleOutput. In onViewCreated it binds the inflated view through
 * that controller, reads the arguments that newInstance wrote and sends an Initialize event. Times
 * picked later come back through onTimeSelected as OrderTimeSelected events. The controller must
 * be created before either of those callbacks runs.
 */
package com.lorlalin.shared.features.location.time_slot

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.OrderTimePickerContract
import com.lorlalin.shared.features.location.time_slot.SelectTimeSlotCommand as Output
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate
import kotlinx.coroutines.channels.AppHelpers
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import theme.dialogTheme
import app.wiring.DefaultBinder
import app.wiring.SharedApplication

class SelectDeliveryTimeSlotDialog : BaseDialogFragment(), OrderTimePickerContract.OnTimeSelectedListener {
    override val viewModel: SelectDeliveryTimeSlotViewModel by viewModelDelegate {
        SelectDeliveryTimeSlotDialogViewModelFactory(this)
    }

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var controller: SelectDeliveryTimeSlotControllerImpl

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // DialogFragment only applies setStyle if it is called before the dialog is created, which
        // is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, dialogTheme(requireActivity()))
        controller = SelectDeliveryTimeSlotControllerImpl(
            store = viewModel,
            transformer = SelectDeliveryTimeSlotTransformer(),
            navigator = object : TimeSlotStateSource {
                // Binds handleOutput on this fragment, so each output the controller emits becomes
                // a dialog, a toast or a dismiss here.
                override val timeSlotState: (Output) -> Unit = ::handleOutput
            },
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_delivery_time_slot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinder = SelectDeliveryTimeSlotViewImpl(view)
        // requireArguments throws if the dialog was built without a bundle; a missing location id
        // reads as -1.
        val locationId = requireArguments().getInt("location_id", -1)
        // Defaults to true both when there are no arguments and when the key is absent.
        val saveToBasket = arguments?.getBoolean("save_to_basket", true) ?: true
        val deliveryPointId =
            arguments?.takeIf { it.containsKey("delivery_point_id") }?.getInt("delivery_point_id")
        val deliveryPointDescription = arguments?.getString("delivery_point_descriptor")
        val timeSlotsFilter = arguments?.getParcelable<TimeSlotsFilter>("time_slots_filter")

        // The view is bound first, and only then is the Initialize event sent.
        controller
            .onCreateView(viewLifecycleOwner, viewBinder)
            .invoke(DefaultBinder())

        controller.input(
            TimeSlotEvent.Initialize(locationId, timeSlotsFilter, deliveryPointId, deliveryPointDescription, saveToBasket),
        )
    }

    override fun onTimeSelected(time: DateTime) {
        controller.input(TimeSlotEvent.OrderTimeSelected(time))
    }

    private fun handleOutput(output: Output) {
        when (output) {
            Output.RetryCommand ->
                showNoInternetDialog()

            is Output.ShowError ->
                showMessageDialog(IconType.WARNING, output.message, getString(R.string.mgn_label_ok), null)

            Output.CloseCommand ->
                dismiss()

            is Output.ProceedToOrderMenu -> {
                // If no listener is found, the chosen slot data is dropped, but the dialog is
                // still dismissed.
                val listener = AppHelpers.findListener(this, TimeSlotSelectionListener::class.java)
                listener?.onTimeSlotSelected(output.timeSlotOrderData)
                dismiss()
            }

            Output.ClearSelectionCommand -> {
                // Unlike the other outputs, this one leaves the time slot dialog open and shows a
                // message over it in the child fragment manager.
                val builder = SharedApplication.INSTANCE.dialogFactory.createMessageDialogBuilder()
                builder.params.message = TextMessage.ResourceTextMessage(
                    R.string.mgn_msg_time_slot_became_unavailable,
                    arrayOf<Any>().toList(),
                )
                builder.params.positiveButton = TextMessage.ResourceTextMessage(
                    R.string.mgn_button_okay,
                    arrayOf<Any>().toList(),
                )
                builder.create()
                    .show(childFragmentManager, null)
            }

            is Output.ShowTimeSlotSelectionDialog ->
                if (output.timeSlots.isEmpty())
                    // An empty slot list shows a toast instead of opening a picker with nothing to
                    // choose.
                    showToastResource(R.string.mgn_delivery_time_slot_label_no_available_time_slots)
                else
                    SharedApplication.INSTANCE.dialogFactory.createOrderTimePicker(output.timeSlots, output.timeZone)
                        .show(childFragmentManager)
        }
    }

    /**
     * Implemented by whatever host should receive the confirmed slot before this dialog closes.
     */
    fun interface TimeSlotSelectionListener {
        fun onTimeSlotSelected(timeSlotOrderData: TimeSlotOrderData)
    }

    /**
     * The only shown subtype filters slots by an earliest ready time and a slot id.
     */
    sealed class TimeSlotsFilter : Parcelable {
        @Parcelize
        data class ByEarliestReadyTimeFilter(
            val earliestReadyTime: DateTime,
            val timeSlotId: Int,
        ) : TimeSlotsFilter() {
            /**
             * A hand-written Parceler is used because DateTime is not Parcelable. The time is
             * stored as its string form and rebuilt with DateTime.parse, and the fields are read
             * back in the same order they were written: the string, then the int.
             */
            companion object : Parceler<ByEarliestReadyTimeFilter> {
                override fun ByEarliestReadyTimeFilter.write(parcel: Parcel, flags: Int) {
                    parcel.writeString(earliestReadyTime.toString())
                    parcel.writeInt(timeSlotId)
                }

                override fun create(parcel: Parcel): ByEarliestReadyTimeFilter {
                    // A missing or blank value is read back as no time.
                    val earliestReadyTime = parcel.readString()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { DateTime.parse(it) }
                    val timeSlotId = parcel.readInt()
                    return ByEarliestReadyTimeFilter(earliestReadyTime!!, timeSlotId)
                }
            }
        }
    }

    companion object {
        fun newInstance(
            locationId: Int,
            deliveryPointId: Int? = null,
            deliveryPointDescription: String? = null,
            saveToBasket: Boolean = true,
            timeSlotsFilter: TimeSlotsFilter? = null,
        ) =
            SelectDeliveryTimeSlotDialog().apply {
                // Each key must match the one read in onViewCreated; a null filter is stored as
                // null and read back as null.
                arguments = Bundle().apply {
                    putInt("location_id", locationId)
                    putBoolean("save_to_basket", saveToBasket)
                    putParcelable("time_slots_filter", timeSlotsFilter)
                    // The description is stored only together with an id, so without an id both
                    // keys are absent and both values read as null.
                    if (deliveryPointId != null) {
                        putInt("delivery_point_id", deliveryPointId)
                        putString("delivery_point_descriptor", deliveryPointDescription)
                    }
                }
            }
    }
}
