/*
 * Shows one past order from the history and routes user actions and dialog results to
 * OrderDetailsViewModel as OrderDetailsEvent values. The order is read from the fragment's
 * arguments. onCreateView builds a ViewHolder, wires the buttons and sends the init event with the
 * order; onViewCreated then observes the view model's state and effects. renderState draws each
 * state. handleEffect handles each effect by opening base class dialogs or screens, or by telling
 * a host OrderNavigator about unfavouriting and renaming. Answers from the time slot, location and
 * order name dialogs and from the location picker activity come back through the listener
 * overrides and onActivityResult.
 */
package com.lorlalin.shared.features.history.favorite.details

import android.app.Activity
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.availableQuantity
import com.lorlalin.shared.data.network.model.validOptions
import com.lorlalin.shared.data.network.model.totalPrice
import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptContract
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptItem
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.unboxOrZero
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.checkout.receipt.OrderReceiptItemsViewImpl
import com.lorlalin.shared.features.history.OrderHistoryFragmentBase
import com.lorlalin.shared.features.history.favorite.SetOrderNameDialog
import com.lorlalin.shared.features.location.ChosenLocationData
import com.lorlalin.shared.features.location.confirm.ConfirmLocationDialogFragment
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.viewModelDelegate

/**
 * Acts as the listener for the time slot, location confirmation and order name dialogs, so their
 * results arrive through the override methods below.
 */
class OrderDetailsFragment : OrderHistoryFragmentBase(), SelectDeliveryTimeSlotDialog.TimeSlotSelectionListener,
    ConfirmLocationDialogFragment.Callback, SetOrderNameDialog.OrderNameListener {

    override val viewModel: OrderDetailsViewModel by viewModelDelegate { OrderDetailsViewModelFactory() }

    /**
     * Set in onCreateView; renderState reads it, and renderState only runs from the state observer
     * attached in onViewCreated, after it is set.
     */
    lateinit var binding: ViewHolder

    /**
     * Created on first use with requireContext, so it must first be read while the fragment is
     * attached; renderState is its first reader here.
     */
    private val numberFormatter by lazy { requireContext().priceFormatterFor() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_favorite_order_details, container, false)
        binding = ViewHolder(view)
        // The order is required: without the arg_order_history parcelable the view is not built
        // and an IllegalArgumentException is thrown.
        val tableOrder =
            arguments?.getParcelable<TableOrder>("arg_order_history")
                ?: throw IllegalArgumentException("Invalid tableOrder")
        binding.apply {
            toolbar?.setNavigationOnClickListener { requireActivity().onBackPressed() }
            // Each button maps to one fixed event: unfavourite sends OnRefreshEvent, edit name
            // sends OnRetryEvent, reorder sends OnBackEvent; the view model's handling of those
            // events decides what follows.
            btnActionUnfavorite?.onClick { viewModel.handleEvent(OrderDetailsEvent.OnRefreshEvent) }
            iconEditName?.onClick { viewModel.handleEvent(OrderDetailsEvent.OnRetryEvent) }
            btnActionReorder?.onClick { viewModel.handleEvent(OrderDetailsEvent.OnBackEvent) }
        }

        // Sent before onViewCreated attaches the observers, so the view model has the order before
        // any state or effect is observed.
        viewModel.handleEvent(OrderDetailsEvent.OnInitEvent(tableOrder))
        return binding.rootView
    }

    /**
     * The time slot dialog is opened by the ShowTimeSlotSelectionForReorderEffect branch of
     * handleEffect; the chosen slot is passed on as it comes.
     */
    override fun onTimeSlotSelected(data: TimeSlotOrderData) {
        viewModel.handleEvent(OrderDetailsEvent.OnTimeSlotSelectedForReorder(data))
    }

    override fun onLocationConfirmed(location: Location) {
        // Confirming sends no event here; it only calls openLocationSelection.
        openLocationSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three observers use viewLifecycleOwner, so they follow the view's lifecycle rather
        // than the fragment's.
        with(viewModel) {
            effects.observe(viewLifecycleOwner) {
                handleEffect(it)
            }
            oneShotEvents.observe(viewLifecycleOwner) {
            }
            viewState.observe(viewLifecycleOwner) {
                renderState(it)
            }
        }
    }

    // The order's type, place, total, name and items; the reorder button follows the state.
    private fun renderState(t: OrderDetailsViewState) {
        val state = t
        // Loading only toggles the base class indicator; the rest is still drawn from tableOrder
        // when one is present.
        if (state.isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
        // With no tableOrder the views keep what they last showed; only the loading indicator
        // changes.
        state.tableOrder?.apply {
            // Delivery and time slot orders share the delivery label. A table order fills the
            // dine-in label's format argument with tableRef. Any other type leaves the title
            // empty.
            binding.titleOrderType?.text = when (orderType) {
                OrderType.DeliveryOrder ->
                    getString(R.string.mgn_history_order_type_lable_delivery)
                OrderType.TimeSlotOrder ->
                    getString(R.string.mgn_history_order_type_lable_delivery)
                OrderType.TakeOutOrder ->
                    getString(R.string.mgn_history_order_type_label_pickup)
                OrderType.ScanAndPayOrder -> getString(R.string.mgn_dine_in_scan_and_earn_scene_title)
                OrderType.InRestaurantQuickOrder -> getString(R.string.mgn_order_type_quick)
                OrderType.InRestaurantTableOrder ->
                    getString(R.string.mgn_order_history_dine_in_order_type_label).format(tableRef)
                else -> ""
            }
            binding.name?.text = restaurant?.name
            // Adds the first check's total, tip and courier tip, each null counted as zero: for
            // example 10.00 + 1.50 + 0.50 = 12.00. With no first check the total is 0.
            binding.orderTotalValue?.text =
                numberFormatter.formatNumberInCurrency(
                    firstCheck?.run {
                        totalAmount.unboxOrZero()
                            .plus(tipsAmount.unboxOrZero())
                            .plus(courierTipsAmount.unboxOrZero())
                    }.unboxOrZero(),
                    null
                )
            // The label text is always set; setVisibilityOr decides visibility, with GONE as the
            // alternative and a non-blank label as the condition.
            binding.orderName.let {
                it?.text = label
                it?.setVisibilityOr(
                    View.GONE,
                    !label.isNullOrBlank()
                )
            }
            // Every ordered item becomes one receipt row, with an empty title. Favouriting is
            // turned off both for the list and for each row.
            binding.itemsView?.render(
                OrderReceiptContract.Model(
                    isVisible = true,
                    title = "",
                    orderedItems = orderMenuItems.map {
                        // A missing id, name or quantity falls back to -1, "N/A" and 1. The fourth
                        // argument, the size of the item's price list, is passed by position. The
                        // meals amount is built as points from availableQuantity.
                        OrderReceiptItem(
                            id = it.id ?: -1,
                            title = it.name ?: "N/A",
                            quantity = it.orderItemQuantity ?: 1,
                            it.price?.size,
                            price = AmountFactory.createMoneyAmount(
                                it.totalPrice,
                                numberFormatter,
                                null
                            ),
                            meals = AmountFactory.createPointsAmount(
                                it.availableQuantity.toDouble(),
                                resources
                            ),
                            ingredients =
                            OrderReceiptItem.OrderReceiptIngredients(
                                all = OrderMenuItemResponse.joinItemNames(it.validOptions ?: emptyList(), true),
                                leftHalf = it.formatForModifier(HalfModifier.LEFT),
                                rightHalf = it.formatForModifier(HalfModifier.RIGHT),
                                whole = it.formatForModifier(HalfModifier.WHOLE)
                            ),
                            discount = it.discount?.let { discount ->
                                if (discount.value != null && discount.value >= 0.01) {
                                    // Reached only when the value is at least 0.01: 0.25 gives a
                                    // row, while 0.005, zero, a missing value or a missing
                                    // discount gives null and no discount row. A missing name
                                    // becomes empty.
                                    OrderReceiptItem.ItemDiscount(
                                        title = discount.name.orEmpty(),
                                        amount =
                                        AmountFactory.createDefaultMoneyAmount(
                                            discount.value.unboxOrZero(),
                                            numberFormatter
                                        )
                                    )
                                } else {
                                    null
                                }
                            },
                            favorable = false,
                            hasHalfModifier = it.hasHalfModifier(),
                            isReorderFlag = it.reorderFlag == true,
                            isFavorite = it.favoriteFlag == true
                        )
                    },
                    showFavoritesPromptMsg = false,
                    isAnyOfFavoritable = false
                )
            )
            // Visibility uses GONE as the alternative and isReorderEnabled as the condition; it is
            // only updated when tableOrder is present.
            binding.btnActionReorder?.setVisibilityOr(
                View.GONE,
                state.isReorderEnabled
            )
        }
    }

    /**
     * The name is forwarded unchanged.
     */
    override fun onOrderNameSet(orderId: Int, name: String) {
        viewModel.handleEvent(OrderDetailsEvent.OnOrderLabelChangedEvent(orderId, name.orEmpty()))
    }

    override fun onLocationSelected(location: Location) {
        viewModel.handleEvent(OrderDetailsEvent.OnLocationConfirmedEvent(location))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 255 with RESULT_OK is handled; any other result, including a cancelled
        // one, is ignored after the super call.
        if (requestCode == 255 && resultCode == Activity.RESULT_OK) {
            // With no intent, or no CHOSE_LOCATION_DATA_EXTRA_KEY parcelable in it, the method
            // returns without sending an event.
            val locationData: ChosenLocationData =
                data?.getParcelableExtra("CHOSE_LOCATION_DATA_EXTRA_KEY") ?: return
            viewModel.handleEvent(OrderDetailsEvent.OnLocationChosenEvent(locationData))
        }
    }

    /**
     * Each view is looked up lazily, once, on first access. Views are typed nullable, so a layout
     * without a given id leaves that view null, and every use in the fragment goes through ?. .
     */
    class ViewHolder(val rootView: View) {

        val toolbar: ToolbarSimple? by lazy { rootView.findViewById(R.id.toolbar) }
        val titleOrderType: TextView? by lazy { rootView.findViewById(R.id.title_order_type) }
        val name: TextView? by lazy { rootView.findViewById(R.id.name) }
        val orderTotalValue: TextView? by lazy { rootView.findViewById(R.id.order_total_value) }
        val btnActionReorder: View? by lazy { rootView.findViewById(R.id.btn_action_reorder) }
        val btnActionUnfavorite: View? by lazy { rootView.findViewById(R.id.btn_action_unfavorite) }
        val orderName: TextView? by lazy { rootView.findViewById(R.id.order_name) }
        val iconEditName: View? by lazy { rootView.findViewById(R.id.icon_edit_name) }
        val itemsView: OrderReceiptItemsViewImpl? by lazy { rootView.findViewById(R.id.order_summary) }
    }

    /**
     * Implemented by a host found through AppHelpers.findListener. handleEffect calls
     * onItemActionRequested with the order id on OnOrderUnfavoritedEffect and onOrderNameUpdated
     * on OnOrderLabelChangedEffect. onDismiss is not called in this file.
     */
    interface OrderNavigator {
        fun onItemActionRequested(position: Int)
        fun onDismiss()
        fun onOrderNameUpdated(orderId: Int, name: String)
    }

    companion object {
        const val INITIAL_VALUE = 0

        /**
         * An extension on the fragment, so from the companion it can call the fragment's members
         * and base class helpers; a null effect does nothing.
         */
        private fun OrderDetailsFragment.handleEffect(effect: OrderDetailsEffect?) {
            when (effect) {
                null -> {
                }
                is OrderDetailsEffect.ErrorEffect -> {
                    // The message needs a context to resolve, so while the fragment is detached
                    // the error effect is dropped and no dialog appears.
                    context?.let { ctx ->
                        effect.message.resolve(ctx).toString().let { message ->
                            showMessageDialog(IconType.WARNING,
                                message,
                                getString(R.string.mgn_label_ok),
                                null)
                        }
                    }
                }
                is OrderDetailsEffect.OnOrderUnfavoritedEffect -> {
                    // If no OrderNavigator host is found, the ?. call skips the notification.
                    kotlinx.coroutines.channels.AppHelpers.findListener(this, OrderNavigator::class.java)
                        ?.onItemActionRequested(
                            effect.orderId
                        )
                }
                is OrderDetailsEffect.OnOrderLabelChangedEffect -> {
                    // The new bundle holds only arg_order_history, so any other argument keys are
                    // dropped. If the view is built again, onCreateView reads the renamed order.
                    val name = effect.name
                    // Keep the arguments in sync with the new order name
                    arguments?.getParcelable<TableOrder>("arg_order_history")
                        ?.let { arguments = bundleOf("arg_order_history" to it.copy(label = name)) }
                    kotlinx.coroutines.channels.AppHelpers.findListener(this, OrderNavigator::class.java)
                        ?.onOrderNameUpdated(effect.orderId, name)
                }
                // EmptyEffect is handled by showing the no-internet dialog.
                OrderDetailsEffect.EmptyEffect -> {
                    showNoInternetDialog()
                }
                is OrderDetailsEffect.ShowTimeSlotSelectionForReorderEffect -> {
                    showDeliveryTimeSlotDialog(
                        restaurantId = effect.restaurantId,
                        point = effect.deliveryPoint
                    )
                }
                is OrderDetailsEffect.ChangeOrderLabelEffect -> {
                    showSetOrderNameDialog(effect.orderId, effect.name)
                }
                is OrderDetailsEffect.ConfirmLocationEffect -> {
                    // A confirm effect without a location shows no dialog.
                    effect.location?.let { showConfirmLocationDialog(it) }
                }
                is OrderDetailsEffect.AskToChangeLocationEffect -> {
                    // Confirming the change only sends OnDismissEvent; the next step comes from
                    // the view model's answer to that event.
                    showChangeLocationDialog(
                        restaurantName = effect.restaurantName,
                        onConfirm = {
                            viewModel.handleEvent(OrderDetailsEvent.OnDismissEvent)
                        }
                    )
                }
                is OrderDetailsEffect.ShowOrderSummaryEffect -> {
                    // A basket count of 0 goes to showOrderSummary with the whole location. Any
                    // other count goes to openOrderSummary with only the location id.
                    if (effect.basketItemCount == 0) {
                        showOrderSummary(
                            restaurant = effect.location,
                            selectedOrderType = effect.orderType,
                            assignedAddressIds = effect.deliveryAddressId,
                            isCurbsideFlow = effect.isCurbsideFlow
                        )
                    } else {
                        openOrderSummary(
                            restaurantId = effect.location.id,
                            orderType = effect.orderType,
                            deliveryAddressId = effect.deliveryAddressId,
                            isCurbsideFlow = effect.isCurbsideFlow
                        )
                    }
                }
                is OrderDetailsEffect.ShowReceiptEffect -> {
                    // Receipt effects, like dine-in summary effects below, pass the restaurant and
                    // the order straight to base class navigation.
                    openOrderReceipt(
                        restaurant = effect.restaurant,
                        tableOrder = effect.tableOrder
                    )
                }
                is OrderDetailsEffect.ShowPayCheckOrderSummaryEffect -> {
                    openDineInScanSummary(
                        restaurant = effect.restaurant,
                        tableOrder = effect.tableOrder
                    )
                }
            }
        }
    }
}
