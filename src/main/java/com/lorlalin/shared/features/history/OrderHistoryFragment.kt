/*
 * Hosts one order history list. It builds the MVI view from the inflated layout, attaches an
 * OrderHistoryControllerImpl over the store view model, and starts it with the flow data from its
 * arguments. Dialog callbacks, the sign-in result and the location picker result become
 * HistoryFlow inputs for the controller. Outputs arrive through the output lambda and handleOutput
 * turns them into toasts, dialogs and navigation. The payment handler registered in onCreate
 * bypasses the controller and sends paid orders to the view model as an event. The controller
 * exists only after onCreateView, so callbacks that send inputs assume the view has been created.
 */
package com.lorlalin.shared.features.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.lorlalin.shared.util.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.history.DefaultOrderStatusMapper
import app.orders2.OrderStatusFormatter
import com.lorlalin.shared.util.priceFormatterFor
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.history.contracts.HistoryFlow
import com.lorlalin.shared.features.history.contracts.HistoryFlow.Output
import com.lorlalin.shared.features.history.contracts.ObserverFactory
import com.lorlalin.shared.features.history.contracts.OrderHistoryControllerImpl
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviViewImpl
import com.lorlalin.shared.features.history.favorite.SetOrderNameDialog
import com.lorlalin.shared.features.history.favorite.details.OrderDetailsDialogFragment
import com.lorlalin.shared.features.history.favorite.details.OrderDetailsFragment
import com.lorlalin.shared.features.check_in.CheckInFlowData
import com.lorlalin.shared.features.help.contact.ContactForOrderHelp
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.confirm.ConfirmLocationDialogFragment
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData
import com.lorlalin.shared.presentation.widget.IconType
import actions.Action
import actions.ActionInterceptor
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEvent
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.grab_and_go.select_payment.GrabAndGoSelectPaymentFragment
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import kotlinx.parcelize.Parcelize

/** The sign-in that the guest view opens answers this request. */
private const val REQUEST_CODE_LOG_IN = 1002

/**
 * One order list of the history screen: all orders or favorites only, as its flow data says. The
 * store's outputs become navigation and dialogs here.
 */
class OrderHistoryFragment : OrderHistoryFragmentBase(), HistoryFlow.Dependencies,
    SelectDeliveryTimeSlotDialog.TimeSlotSelectionListener, ConfirmLocationDialogFragment.Callback,
    SetOrderNameDialog.OrderNameListener, OrderDetailsFragment.OrderNavigator {

    /**
     * Injected in onAttach from the component's settings; being lateinit, it holds a value only
     * after onAttach has run.
     */
    lateinit var appSettings: AppSettings

    /**
     * Scoped to this fragment through the AndroidX viewModels delegate and created by
     * OrderHistoryViewModelFactory, so it outlives view recreation while the controller does not.
     */
    override val viewModel: OrderHistoryStoreViewModel by viewModels { OrderHistoryViewModelFactory(this) }
    /**
     * Replaced on every onCreateView; a callback that calls controller.input before the first view
     * is created would throw UninitializedPropertyAccessException.
     */
    private lateinit var controller: HistoryFlow

    /**
     * Part of HistoryFlow.Dependencies: the controller is given this fragment, and every output
     * passed to this lambda is dispatched by handleOutput.
     */
    override val output: (Output) -> Unit = { handleOutput(it) }

    override fun onAttach(context: android.content.Context) {
        // Injecting before super.onAttach sets appSettings ahead of any base-class work during
        // attach.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A paid order (pay now) reloads the list and opens its receipt.
        router.addHandler(object : ActionInterceptor<SelectPaymentMethodAction>(SelectPaymentMethodAction::class.java) {
            override fun handle(action: Action) {
                // The interceptor receives every SelectPaymentMethodAction; only OrderPaid acts,
                // and the other cases pass through with no effect.
                if (action is SelectPaymentMethodAction.OrderPaid) viewModel.handleEvent(OrderHistoryEvent.OnOrderPaidEvent(action.tableOrder))
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned root itself.
        val root = inflater.inflate(R.layout.fragment_order_history, container, false) as ViewGroup
        val manager = LinearLayoutManager(requireContext())
        // Gathers the layout's views and one LinearLayoutManager for the MVI view; each id looked
        // up must exist in fragment_order_history.
        val binding = OrderHistoryMviViewImpl.BindingContract(
            root = root,
            toolbar = root.findViewById(R.id.toolbar),
            emptyView = root.findViewById(R.id.empty_view),
            guestView = root.findViewById(R.id.guest_view),
            contentView = root.findViewById(R.id.content_view),
            skeletonRecycler = root.findViewById(R.id.skeleton_recycler),
            historyRecycler = root.findViewById(R.id.history_recycler),
            linearLayoutManager = manager
        )
        val view = OrderHistoryMviViewImpl(binding, OrderHistorySpacingDecoration(resources), this, viewModel)
        // Each view gets a fresh controller, and attaching it with viewLifecycleOwner ties its
        // observation to this view rather than to the fragment. A recreated view therefore gets
        // its own controller while the view model keeps the data.
        controller = OrderHistoryControllerImpl(viewModel, ObserverFactory(), this)
        controller.attach(view, viewLifecycleOwner)
        // All orders without the favorites icon unless the host passed other flow data.
        val flowData = arguments?.getParcelable<HistoryListFlowData>("extra_flow_data")
            ?: HistoryListFlowData.AllOrdersFlowData(false)
        // Sent on every onCreateView, so each recreated view sends the start input again, which
        // reaches the view model as OnViewStartedEvent.
        controller.input(HistoryFlow.Input.OnViewStartedInput(flowData))
        return root
    }

    /**
     * Builds a new formatter on each call from the resources, the service factory's date
     * formatter, the context's price formatter and a DefaultOrderStatusMapper. requireContext
     * throws if the fragment is detached.
     */
    override fun getOrderStatusFormatter(): OrderStatusFormatter =
        OrderStatusFormatter(resources, SharedApplication.INSTANCE.serviceFactory.createDateFormatter(requireContext()), requireContext().priceFormatterFor(), DefaultOrderStatusMapper())

    private fun handleOutput(output: Output) {
        // Outputs not listed here fall to else and are ignored; NavigateBackOutput and
        // DismissOutput both end in a back press.
        when (output) {
            is Output.AskToChangeLocationOutput -> showChangeLocationDialog(output.restaurantName) {
                // The dialog's callback sends OnBackPressedInput back through the controller.
                controller.input(HistoryFlow.Input.OnBackPressedInput)
            }
            is Output.ErrorOutput -> showToast(output.message.resolveString(context))
            is Output.CurbsideReadyMessageOutput ->
                showMessageDialog(IconType.INFO, output.message, getString(R.string.mgn_label_ok), null)
            is Output.ShowReceiptOutput -> openOrderReceipt(output.restaurant, output.tableOrder)
            is Output.ShowPayCheckOrderSummaryOutput -> openDineInScanSummary(output.restaurant, output.tableOrder)
            is Output.ShowOrderSummaryOutput -> openOrderSummary(
                output.location.id, output.orderType, output.deliveryAddressId, output.isCurbsideFlow
            )
            is Output.ShowTimeSlotSelectionOutput -> showDeliveryTimeSlotDialog(output.restaurantId, output.deliveryPoint)
            is Output.ShowConfirmLocationDialogOutput -> showConfirmLocationDialog(output.location)
            is Output.ShowNameOrderDialogOutput -> showSetOrderNameDialog(output.orderId, null)
            // A favourite order opens its details over the list; unfavourite and rename come back
            // through OrderNavigator.
            is Output.ShowFavoriteOrderDetailsOutput -> OrderDetailsDialogFragment().apply {
                // The order travels under arg_order_history, and the dialog is shown with the
                // child fragment manager, so this fragment is its parent fragment.
                arguments = bundleOf("arg_order_history" to output.tableOrder)
            }.show(childFragmentManager, "OrderDetailsDialogFragment")
            // Check-in scans the venue's code, as the receipt's check-in does.
            is Output.NavigateToCheckInFlowOutput -> router.navigate(
                navigator, NavigationRequest(
                    CheckInFlowData.ScanCheckInBarcodeFlowData::class.java,
                    CheckInFlowData.ScanCheckInBarcodeFlowData(output.restaurantId, output.orderId),
                    NavigationFlags.DefaultFlags
                )
            )
            // The rating and its comment go to the help screen with the order, as the receipt sends them.
            is Output.SendFeedBackOutput -> SharedApplication.INSTANCE.appComponent.helpContactNavigator().navigate(
                findNavController(), router, navigator, ContactForOrderHelp.ContactForOrderHelpData(
                    output.orderNumber, output.restaurantId, output.restaurantName, output.time, output.orderType,
                    output.curbsideInfo, output.message, output.rating, output.needFromCustomerAdditionalDetails
                )
            )
            is Output.NavigateBackOutput, Output.DismissOutput -> activity?.onBackPressed()
            // The guest view's "log in or join" opens the sign-in; signed in, the list loads again (onActivityResult).
            is Output.RetryOutput -> router.navigateForResult(navigator, REQUEST_CODE_LOG_IN, NavigationRequest(
                RegistrationWithResultFlowData::class.java, RegistrationWithResultFlowData()))
            is Output.DismissDialogOutput -> hideLoading()
            // Pay now pays what the order still owes with a method the customer picks.
            is Output.GotoPayOrderOutput -> SelectPaymentMethodDialog().apply {
                val order = output.orderHistory
                // The amount is what still remains to pay, total minus paid, so a 20.00 order with
                // 5.00 paid asks for 15.00. An order with no type is paid as a self-checkout
                // order.
                arguments = bundleOf("extra_flow_data" to PaymentMethodFlowData.MakePaymentFlowData(
                    GrabAndGoSelectPaymentFragment.FILTER_TYPES, order.id, order.restaurantId,
                    order.orderTotalAmount - order.orderPaidAmount, order.orderType ?: OrderType.SelfCheckoutOrder
                ))
            }.show(childFragmentManager, "fragment_select_payment_method")
            else -> Unit
        }
    }

    override fun onTimeSlotSelected(timeSlotOrderData: TimeSlotOrderData) {
        // The time slot picked in the delivery time slot dialog becomes an input, which
        // InputToStoreObserver maps to the reorder time slot event.
        controller.input(HistoryFlow.Input.OnTimeSlotSelectedInput(timeSlotOrderData))
    }

    override fun onLocationSelected(location: Location) {
        // The selection from the confirm-location dialog becomes OnLocationConfirmedInput.
        controller.input(HistoryFlow.Input.OnLocationConfirmedInput(location))
    }

    override fun onLocationConfirmed(location: Location) {
        // Unlike onLocationSelected, this sends no input and only opens the base class's location
        // selection.
        openLocationSelection()
    }

    override fun onOrderNameSet(orderId: Int, name: String) {
        // The name from SetOrderNameDialog becomes OnOrderNameAddedInput, which the view model
        // receives as OnOrderNameAddedEvent.
        controller.input(HistoryFlow.Input.OnOrderNameAddedInput(orderId, name))
    }

    /**
     * Passed on unchanged; InputToStoreObserver gives it to OnOrderUnfavoritedEvent as the order
     * id.
     */
    override fun onItemActionRequested(position: Int) {
        // The favourite details pass the unfavourited order's id.
        controller.input(HistoryFlow.Input.OnOrderUnfavoritedInput(position))
    }

    /**
     * Dismissing the order details sends no input.
     */
    override fun onDismiss() {}

    override fun onOrderNameUpdated(orderId: Int, name: String) {
        // Renames made from the order details go as OnOrderNameChangedInput, kept apart from the
        // first naming in onOrderNameSet.
        controller.input(HistoryFlow.Input.OnOrderNameChangedInput(orderId, name))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes are checked independently, and only RESULT_OK acts, so a cancelled
        // sign-in or picker leaves the list unchanged.
        if (requestCode == REQUEST_CODE_LOG_IN && resultCode == Activity.RESULT_OK) controller.input(HistoryFlow.Input.OnRefreshInput)
        // The location picker answers request 255, as in the favourite order details.
        if (requestCode == 255 && resultCode == Activity.RESULT_OK) {
            // A missing intent or a missing extra ends the method without sending an input.
            val locationData: ChosenLocationData = data?.getParcelableExtra("CHOSE_LOCATION_DATA_EXTRA_KEY") ?: return
            controller.input(HistoryFlow.Input.LocationChosenInput(locationData))
        }
    }

    /**
     * Which orders the list shows; passed under "extra_flow_data".
     */
    sealed class HistoryListFlowData : Parcelable {
        /**
         * The flag travels with the flow data into OnViewStartedInput; the default built in
         * onCreateView passes false.
         */
        @Parcelize
        data class AllOrdersFlowData(val showFavoritesIcon: Boolean) : HistoryListFlowData()

        /**
         * A single shared instance, since a favourites-only list carries no extra data.
         */
        @Parcelize
        object FavoritesOrdersFlowData : HistoryListFlowData()
    }

    /**
     * The paging state the endless scroll listener reads: a page is loading, or the last page
     * came back short.
     */
    interface OrderHistoryStatus {
        fun isLoading(): Boolean
        fun isEmpty(): Boolean
    }
}
