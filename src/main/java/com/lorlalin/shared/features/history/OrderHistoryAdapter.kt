/*
 * Renders an order history list in a RecyclerView, with an optional rating prompt as the first row
 * followed by one row per order. Everything comes from the mutable HistoryState: its rate.showRate
 * flag adds the extra row and shifts order positions by one, and isOnlyFavoriteItems picks the
 * favorite row layout for every order. Binding an order row first hides all action buttons, then
 * shows only those that suit the order's bottomActionButton, the delivery flag and the reorder
 * flag. Every tap is passed to the optional OrderActionListener, and the rating row gets its own
 * listener built from this adapter and the current rate model.
 */
package com.lorlalin.shared.features.history

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.OrderHistoryUi
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.OrderHistoryUi.DisplayStatus
import com.lorlalin.shared.features.history.contracts.OrderHistoryMviView.RateUi
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.shared.util.inflateView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible

/**
 * Adapter responsible to show Orders History.
 * It shows normal orders by default, but it also could be used to show favorite orders.
 *  */
class OrderHistoryAdapter : RecyclerView.Adapter<OrderHistoryAdapter.BaseItemHolder<*>>() {

    /**
     * Read on every count, view-type and bind call; assigning it does not notify the adapter, so
     * the caller has to trigger a refresh after changing it.
     */
    var state: HistoryState? = null
    /**
     * When null, every click handler set up during binding does nothing because each call goes
     * through a safe call.
     */
    var listener: OrderActionListener? = null

    /**
     * View-type ids shared by getItemViewType and onCreateViewHolder; any other value makes
     * onCreateViewHolder throw.
     */
    private companion object {
        const val VIEW_TYPE_RATE = 0
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_ITEM_FAVORITE = 2
    }

    /**
     * Callbacks the row click handlers report to; which order callback fires depends on the button
     * made visible for that order's action type.
     */
    interface OrderActionListener {
        fun onRatingChanged(state: HistoryState, rating: Float)
        fun onRateOrder(orderId: Int, status: String, rate: RateUi)

        fun onReorderClick(order: OrderHistoryUi)
        fun onCheckIn(restaurantId: Int, orderId: Int, order: OrderType)
        fun onTableCheckIn(restaurantId: Int, orderId: Int, order: OrderType, tableNumber: String)
        fun onDetailsClick(order: OrderHistoryUi)
        fun onPayNowClick(order: OrderHistoryUi)
        fun onIAmHereClick(order: OrderHistoryUi)

        fun onOrderClick(order: OrderHistoryUi)
    }

    /**
     * Snapshot of everything the adapter renders: rate drives the optional first row, dataSet the
     * order rows, and the three flags decide layout, favorite icons and whether delivery orders
     * may be reordered.
     */
    data class HistoryState(
        val isOnlyFavoriteItems: Boolean,
        val showFavoriteIcons: Boolean,
        val rate: RateUi?,
        val dataSet: List<OrderHistoryUi>,
        val deliveryEnabled: Boolean,
    )

    override fun getItemCount(): Int {
        /**
         * For example, 5 orders with rate.showRate true gives 6 rows; a null state or null dataSet
         * gives 0 orders.
         */
        return (state?.dataSet?.size ?: 0).plus(if (state?.rate?.showRate == true) 1 else 0)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The rating row can only appear at position 0, and only while showRate is true.
            position == 0 && state?.rate?.showRate == true -> VIEW_TYPE_RATE
            // The favorite layout is chosen for all order rows at once, not per order.
            state?.isOnlyFavoriteItems == true -> VIEW_TYPE_ITEM_FAVORITE
            else -> VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: BaseItemHolder<*>, position: Int) {
        when (holder) {
            is OrderHistoryItemHolder -> {
                // With no state the row is left showing whatever it was last bound to.
                val viewState = state ?: return
                // The rating row takes position 0, so for example position 3 maps to dataSet[2]
                // when showRate is true and to dataSet[3] otherwise.
                val dataPosition = if (viewState.rate?.showRate == true) position - 1 else position
                val order = viewState.dataSet[dataPosition]
                val views = holder.views
                val context = holder.context

                // False only for a delivery order while delivery is turned off; every other order
                // type counts as enabled, which gates the Reorder button below.
                val deliveryEnabled =
                    order.orderType != OrderType.DeliveryOrder || viewState.deliveryEnabled

                // Self-checkout orders never show the favorite icon, whatever the state says.
                val showFavorites =
                    if (order.orderType == OrderType.SelfCheckoutOrder) {
                        false
                    } else {
                        viewState.showFavoriteIcons
                    }

                // TABLE
                views.titleOrderTable.value?.let {
                    // A null table number is formatted as an empty string instead of failing.
                    it.text = context.getString(R.string.mgn_format_table_number)
                        .format(order.tableNumber.orEmpty())
                }

                // TYPE
                views.titleOrderType.value?.text = order.titleOrderType

                // SEPARATOR
                views.dateTypeSeparator.value?.setVisibilityOr(
                    View.GONE,
                    order.titleOrderType.isNotEmpty()
                )

                // TITLE
                views.title.value?.text = order.title

                // DATE
                views.titleOrderDate.value?.text = order.titleOrderDate

                // TOTAL
                views.orderTotalValue.value?.text = order.titleTotalPrice

                // ORDER NAME
                views.orderNameHeader.value?.setVisibilityOr(
                    View.GONE,
                    order.orderName.isNullOrBlank().not()
                )
                views.orderName.value?.text = order.orderName

                // FAVORITE FLAG
                views.imgFavoriteIcon.value?.setVisibilityOr(View.GONE, showFavorites)
                // Tapping the favorite icon reports onOrderClick with the whole order.
                views.imgFavoriteIcon.value?.setOnClickAction { listener?.onOrderClick(order) }
                views.imgFavoriteIcon.value?.setImageResource(
                    if (order.isFavoriteOrder) R.drawable.ic_favorite_order_on else R.drawable.ic_favorite_order_off
                )

                // Reset actions layout
                views.btnActionCheckIn.value?.setGone()
                // Holders are recycled, so all action buttons are hidden first; otherwise buttons
                // and handlers from the previously bound order could stay visible on this row.
                views.btnActionIAmHere.value?.setGone()
                views.btnActionIAmHere.value?.setOnClickListener(null)

                views.getBtnActionReorder()?.setGone()
                views.getBtnActionReorder()?.setOnClickListener(null)

                views.btnActionDetails.value?.setGone()

                views.getBtnActionViewReceipt()?.setGone()

                views.btnActionPayNow.value?.setGone()

                // Only the buttons made visible in the matching branch are shown; everything else
                // keeps the hidden state set just above.
                when (order.bottomActionButton) {
                    OrderHistoryUi.ActionButtonType.REORDER -> {
                        // Receipt is shown in both cases; Reorder also needs deliveryEnabled, so a
                        // delivery order with delivery off shows only the receipt.
                        when (order.isReorderEnabled) {
                            true -> {
                                views.getBtnActionViewReceipt()?.setVisible()

                                if (deliveryEnabled) {
                                    views.getBtnActionReorder()?.setVisible()
                                    views.getBtnActionReorder()?.setOnClickAction { listener?.onReorderClick(order) }
                                } else {
                                    views.getBtnActionReorder()?.setGone()
                                }
                            }
                            else -> {
                                views.getBtnActionViewReceipt()?.setVisible()

                                views.getBtnActionReorder()?.setGone()
                            }
                        }
                    }
                    // Check-in passes the table number, with null turned into an empty string, to
                    // onTableCheckIn.
                    OrderHistoryUi.ActionButtonType.CHECK_IN -> {
                        views.getBtnActionViewReceipt()?.setVisible()

                        views.btnActionCheckIn.value?.setVisible()
                        views.btnActionCheckIn.value?.setOnClickAction {
                            listener?.onTableCheckIn(
                                order.restaurantId,
                                order.id,
                                order.orderType,
                                order.tableNumber.orEmpty()
                            )
                        }
                    }
                    OrderHistoryUi.ActionButtonType.I_AM_HERE -> {
                        views.btnActionIAmHere.value?.setVisible()
                        views.btnActionIAmHere.value?.setOnClickAction { listener?.onIAmHereClick(order) }

                        views.getBtnActionViewReceipt()?.setVisible()
                    }
                    // Unlike REORDER, no receipt button is shown here; Reorder appears only when
                    // both reorder and delivery are enabled.
                    OrderHistoryUi.ActionButtonType.DETAILS -> {
                        if (order.isReorderEnabled && deliveryEnabled) {
                            views.getBtnActionReorder()?.setVisible()
                            views.getBtnActionReorder()?.setOnClickAction { listener?.onReorderClick(order) }
                        } else {
                            views.getBtnActionReorder()?.setGone()
                        }

                        views.btnActionDetails.value?.setVisible()
                        views.btnActionDetails.value?.setOnClickAction { listener?.onDetailsClick(order) }
                    }
                    // Pay Now is the only button shown; the receipt button stays hidden.
                    OrderHistoryUi.ActionButtonType.PAY_NOW -> {
                        views.btnActionPayNow.value?.setVisible()
                        views.btnActionPayNow.value?.setOnClickAction { listener?.onPayNowClick(order) }
                    }
                }

                // Set for every row, even when the button is hidden; a tap always reports
                // onCheckIn whatever the button's label.
                views.getBtnActionViewReceipt()?.setOnClickAction {
                    listener?.onCheckIn(order.restaurantId, order.id, order.orderType)
                }
                // Table orders label this button as a check view, and every other order type as a
                // receipt.
                views.getBtnActionViewReceipt()?.setText(
                    when (order.orderType) {
                        OrderType.InRestaurantTableOrder -> R.string.mgn_orders_history_view_check_btn
                        else -> R.string.mgn_history_item_btn_view_receipt
                    }
                )

                // The container, icon and text are looked up once and reused by each status
                // branch.
                val statusContainer = views.titleOrderStatusContainer.value
                val statusIcon = views.imgStatusIcon.value
                val statusText = views.titleOrderStatus.value

                // NoStatus clears the icon and text as well as hiding them, so a recycled row
                // keeps no earlier status.
                when (val status = order.orderDisplayStatus) {
                    DisplayStatus.NoStatus -> {
                        statusContainer?.setGone()
                        statusIcon?.setImageDrawable(null)
                        statusText?.text = ""
                    }
                    is DisplayStatus.WithIcon -> {
                        statusContainer?.setVisible()
                        statusIcon?.setVisible()
                        statusIcon?.setImageResource(status.iconRes)
                        statusText?.text = status.displayText
                    }
                    is DisplayStatus.TextOnly -> {
                        statusContainer?.setVisible()
                        statusIcon?.setGone()
                        statusIcon?.setImageDrawable(null)
                        statusText?.text = status.displayText
                    }
                }

                // Hide/show end space placeholder
                views.receiptSpaceEndView.value?.setVisibilityOr(
                    View.GONE,
                    views.getBtnActionReorder()?.visibility == View.VISIBLE
                            || views.btnActionIAmHere.value?.visibility == View.VISIBLE
                            || views.btnActionCheckIn.value?.visibility == View.VISIBLE
                )
            }
            is RateOrderHolder -> {
                // Without a rate model the row keeps its old content.
                val rate = state?.rate ?: return
                holder.rateAppView?.let { view ->
                    // Rate UI
                    val rateUI = rate.model
                    with(view.binding) {
                        tvHeadline?.text = rateUI.title
                        view.setSubmitButtonText(rateUI.btnSubmitText)
                        inputFeedback.hint = rateUI.hint
                    }
                    // Expansion state is restored without animation so rebinding does not replay
                    // the transition.
                    view.animateExpansion(rateUI.isExpanded, isAnimated = false)
                    view.setRating(rateUI.rating)
                    // A null userInput leaves the field unchanged, so a recycled view keeps
                    // whatever text it already had.
                    if (rateUI.userInput != null) {
                        view.binding.editFeedbackText.setText(rateUI.userInput)
                    }

                    // Listener
                    view.clickListener = OrderHistoryRateAppListener(this@OrderHistoryAdapter, rate)
                }
            }
        }
    }

    /**
     * Throws for any view type other than the three constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<*> {
        return when (viewType) {
            VIEW_TYPE_RATE -> RateOrderHolder(parent.inflateView(R.layout.list_item_rate_order))
            VIEW_TYPE_ITEM -> OrderHistoryItemHolder(parent.inflateView(R.layout.list_item_order_history))
            VIEW_TYPE_ITEM_FAVORITE -> OrderHistoryItemHolder(parent.inflateView(R.layout.list_item_favorite_order_history))
            else -> throw IllegalAccessException("Cant' handle viewType -> $viewType")
        }
    }

    /**
     * Nullable because the rating view is looked up by id and may not be in the inflated layout.
     */
    inner class RateOrderHolder(view: View) : BaseItemHolder<RateUi>(view) {
        val rateAppView: RateAppExpandableView? = view.findViewById(R.id.view_rate)
    }

    inner class OrderHistoryItemHolder(view: View) : BaseItemHolder<OrderHistoryUi>(view) {
        /**
         * One ItemViews per holder, so each lookup result is cached for the life of the holder and
         * reused across rebinds.
         */
        val views = ItemViews(view)
        val context: Context = view.context

        /**
         * Each view is found by id the first time it is read and cached afterwards; a missing id
         * gives null, and because every use is a safe call, absent views are simply skipped in
         * either layout.
         */
        inner class ItemViews(val itemView: View) {
            val titleOrderTable = lazy { itemView.findViewById<TextView?>(R.id.title_order_table) }
            val titleOrderType = lazy { itemView.findViewById<TextView?>(R.id.title_order_type) }
            val titleOrderDate = lazy { itemView.findViewById<TextView?>(R.id.title_order_date) }
            val dateTypeSeparator = lazy { itemView.findViewById<View?>(R.id.date_type_separator) }
            val statusSeparator = lazy { itemView.findViewById<View?>(R.id.status_separator) }
            val title = lazy { itemView.findViewById<TextView?>(R.id.title) }
            val btnActionReorder = lazy { itemView.findViewById<TextView?>(R.id.btn_action_reorder) }
            val btnActionPayNow = lazy { itemView.findViewById<TextView?>(R.id.btn_action_pay_now) }
            val receiptSpaceEndView = lazy { itemView.findViewById<View?>(R.id.receipt_space_end_view) }
            val btnActionViewReceipt = lazy { itemView.findViewById<TextView?>(R.id.btn_action_view_receipt) }
            val btnActionIAmHere = lazy { itemView.findViewById<TextView?>(R.id.btn_action_i_am_here) }
            val btnActionCheckIn = lazy { itemView.findViewById<TextView?>(R.id.btn_action_check_in) }
            val btnActionDetails = lazy { itemView.findViewById<TextView?>(R.id.btn_action_details) }
            val orderTotalValue = lazy { itemView.findViewById<TextView?>(R.id.order_total_value) }
            val titleOrderStatusContainer = lazy { itemView.findViewById<ViewGroup?>(R.id.title_order_status_container) }
            val imgStatusIcon = lazy { itemView.findViewById<ImageView?>(R.id.img_status_icon) }
            val titleOrderStatus = lazy { itemView.findViewById<TextView?>(R.id.title_order_status) }
            val orderName = lazy { itemView.findViewById<TextView?>(R.id.order_name) }
            val orderNameHeader = lazy { itemView.findViewById<View?>(R.id.order_name_header) }
            val imgFavoriteIcon = lazy { itemView.findViewById<ImageView?>(R.id.img_favorite_icon) }

            /**
             * Plain accessors for the two lazy buttons used most often in binding.
             */
            fun getBtnActionReorder(): TextView? = btnActionReorder.value
            fun getBtnActionViewReceipt(): TextView? = btnActionViewReceipt.value
        }

    }

    /**
     * Common supertype that lets onCreateViewHolder return either holder kind and onBindViewHolder
     * branch on the concrete class.
     */
    abstract class BaseItemHolder<T>(view: View) : RecyclerView.ViewHolder(view)
}
