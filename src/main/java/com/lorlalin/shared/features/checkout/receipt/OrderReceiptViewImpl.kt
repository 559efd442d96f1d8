/*
 * Binds the order receipt screen's views to a ReceiptContract.Model and turns taps and rating
 * input into ReceiptEvent values sent through sendEvent. The constructor looks up the views once
 * and wires the click and rate listeners. It then builds a StateBroadcaster whose listeners each
 * redraw one slice of the screen: headline and barcode, loading, order id row, check-in buttons,
 * rate-app visibility and rating mode. That broadcaster becomes renderer. Each listener keeps the
 * last model or value it saw and returns early when nothing changed, and the rating-mode listener
 * shares isRatingMode with the rate widget's callback.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.Expandable
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.ApexLockerOrderState
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.OrderReceiptHeadlineMessageView
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer

class OrderReceiptViewImpl(
    view: View,
    baseContract: BaseView,
) : BaseEventViewModel<ReceiptContract.Model, ReceiptContract.ReceiptEvent>(),
    ReceiptContract {

    private val context: Context = view.context

    /**
     * Fallback headline message; a non-null defaultHeadlineMessageText in a rendered model
     * replaces it, and the replacement stays for later renders.
     */
    private var receiptMessage: String = context.getString(R.string.mgn_order_receipt_msg_your_order_was_successfully_placed)

    private val barcodeImage = view.findViewById<ImageView>(R.id.order_barcode)
    private val barcodeCode = view.findViewById<TextView>(R.id.order_barcode_code)
    private val barcodeInfo = view.findViewById<TextView>(R.id.order_barcode_info)

    private val headline = view.findViewById<OrderReceiptHeadlineMessageView>(R.id.headline)

    private val scrollView = view.findViewById<NestedScrollView>(R.id.nested_scroll_view)

    private val rateApp = view.findViewById<RateAppExpandableView>(R.id.rate_app)

    private val closeButton = view.findViewById<View>(R.id.btn_close)
    val paymentMethodDivider = view.findViewById<View>(R.id.order_payment_method_divider)
    val deliveryAddressDivider = view.findViewById<View>(R.id.order_delivery_address_divider)
    private val checkInButtonLayout = view.findViewById<View>(R.id.check_in_btn_layout)

    //opt views
    private val orderTime = view.findViewById<View>(R.id.order_time)
    private val orderTimeDivider = view.findViewById<View>(R.id.order_time_divider)
    private val locationDivider = view.findViewById<View>(R.id.order_location_divider)
    private val orderIdDivider = view.findViewById<View>(R.id.order_id_divider)

    // precache different views
    val orderTimeRow = view.findViewById<View>(R.id.order_time) as? OrderReceiptRowView
    val deliveryAddressRow =
        view.findViewById<View>(R.id.order_delivery_address) as? OrderReceiptRowView
    val locationRow = view.findViewById<View>(R.id.order_location) as? OrderReceiptRowView
    private val orderIdRow = view.findViewById<View>(R.id.order_id) as? OrderReceiptRowView
    val orderSummary = view.findViewById<View>(R.id.order_summary) as? OrderReceiptContract
    val paymentSummary = view.findViewById<View>(R.id.order_payment_summary) as? OrderReceiptPaymentSummaryView
    val paymentMethod = view.findViewById<View>(R.id.order_payment_method) as? PaymentMethodViewTransformer
    /**
     * The dispute view is looked up only on the first read of disputeView, and that result, null
     * included, is kept from then on.
     */
    private val disputeViewLazy = lazy { view.findViewById<View>(R.id.order_dispute) as? DisputeContract }
    val disputeView: DisputeContract? get() = disputeViewLazy.value


    /**
     * Assigned at the end of init to the broadcaster that hands each model to the listeners added
     * below.
     */
    override val renderer: StateRenderer<ReceiptContract.Model>
    init {
        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        val btnNotNow = view.findViewById<View>(R.id.btn_not_now)
        val btnCheckIn = view.findViewById<View>(R.id.btn_check_in)

        toolbar?.setNavigationOnClickListener(ReceiptClickListener(this))
        closeButton?.setOnClickAction { sendEvent(ReceiptContract.ReceiptEvent.RetryClickEvent) }
        btnNotNow?.setOnClickAction { sendEvent(ReceiptContract.ReceiptEvent.RetryClickEvent) }
        btnCheckIn?.setOnClickAction { sendEvent(ReceiptContract.ReceiptEvent.OnCloseFeedbackEvent) }

        headline?.setMessageText(receiptMessage)
        // The rating widget starts with no stars selected.
        rateApp?.setRating(0f)
        rateApp?.clickListener = object : RateAppExpandableView.RateListener {
            override fun onCancel() {}
            override fun onSubmit(rating: Int, feedback: String?) {
                // A null feedback is sent as an empty string, so the event always carries text.
                sendEvent(ReceiptContract.ReceiptEvent.SubmitFeedbackEvent(rating, feedback ?: ""))
            }
            override fun onRatingSelected(rating: Float) {
                // In rating mode a star tap asks for expansion depending on whether the widget is
                // not yet EXPANDED and reports the rating truncated to Int, so 3.5 is sent as 3;
                // otherwise the float rating is sent unchanged.
                if (isRatingMode) {
                    rateApp?.animateExpansion(rateApp.currentState != Expandable.State.EXPANDED, true)
                    sendEvent(ReceiptContract.ReceiptEvent.OnExpandFeedbackEvent(rating.toInt()))
                } else {
                    sendEvent(ReceiptContract.ReceiptEvent.SubmitRatingChangedEvent(rating))
                }
            }
        }
        val sb = StateBroadcaster<ReceiptContract.Model>()
        sb.listeners.add(object : StateRenderer<ReceiptContract.Model> {
            private var lastModel: ReceiptContract.Model? = null

            override fun render(state: ReceiptContract.Model) {
                // The whole redraw is skipped when the model equals the previous one; the first
                // render always runs because lastModel starts as null.
                if (state == lastModel) return
                lastModel = state

                // A missing or blank name gives a null headline, so a name of "  " produces no
                // thank-you line rather than one with an empty name.
                val customerName = state.customerName?.takeIf { it.isNotBlank() }
                val headlineText = if (customerName != null) {
                    context.getString(R.string.mgn_order_receipt_template_thank_you, customerName)
                } else null

                headline?.setHeadlineText(headlineText)
                headline?.setTagLineText(state.tagLine)

                val processingMessage = state.processingMessage
                // The error layout's visibility follows processingMessage; null, empty or
                // whitespace-only text counts as no message.
                headline?.errorMessageLayout?.setVisibilityOr(View.GONE, !processingMessage.isNullOrBlank())
                headline?.errorMessageView?.text = processingMessage

                // Raffle views are shown only when there is a positive balance
                val raffleEarnNum = state.offerEntryNum
                headline?.raffleEarnMessageView?.setVisibilityOr(View.GONE, raffleEarnNum != null && raffleEarnNum > 0)
                headline?.raffleEarnAmountView?.setVisibilityOr(View.GONE, raffleEarnNum != null && raffleEarnNum > 0)
                headline?.raffleEarnAmountView?.text =
                    headline?.resources?.getString(R.string.mgn_contest_raffle_order_receipt_current_balance, raffleEarnNum)

                // Updated before uiMessageText is built below, so a new default message shows on
                // this same render and also stays as the fallback afterwards.
                state.defaultHeadlineMessageText?.let { receiptMessage = it }

                val orderState = state.orderState
                val isApex = state.isApexLockerEnabled
                // All three locker flags are false when the locker feature is off, whatever
                // orderState holds.
                val delivered = isApex && orderState == ApexLockerOrderState.Delivered
                val created = isApex && orderState == ApexLockerOrderState.Created
                val isPickedUp = isApex && orderState == ApexLockerOrderState.PickedUp
                val showOrderTime = state.showTime
                orderTime?.setVisibilityOr(View.GONE, showOrderTime)
                orderTimeDivider?.setVisibilityOr(View.GONE, showOrderTime)

                // The info text depends on the created state, while the code and image depend on
                // the delivered state.
                barcodeInfo?.setVisibilityOr(View.GONE, created)
                barcodeInfo?.text = barcodeInfo?.context?.getString(R.string.mgn_order_locker_info)
                barcodeCode?.setVisibilityOr(View.GONE, delivered)
                barcodeCode?.text = state.pickupCode
                barcodeImage?.setVisibilityOr(View.GONE, delivered)
                barcodeImage?.setImageBitmap(state.barcode)

                val tableOrder = state.tableOrder
                // noItems is true when tableOrder is null, its orderMenuItems is null, or the list
                // is empty, because null != false and true != false both hold; only a non-empty
                // list gives false.
                val noItems = tableOrder?.orderMenuItems?.isEmpty() != false
                // Only self-checkout orders with no items get the no-items message.
                val selfCheckoutNoItems = (tableOrder?.orderType == OrderType.SelfCheckoutOrder) && noItems

                locationDivider?.setVisibilityOr(View.GONE, !noItems)

                // Message priority is self-checkout with no items, then delivered locker, then
                // picked-up locker, else the stored receiptMessage; a missing restaurant name is
                // formatted as an empty string.
                val uiMessageText = if (selfCheckoutNoItems) {
                    context.getString(R.string.mgn_order_receipt_self_checkin_no_items_msg)
                        .format(tableOrder?.restaurant?.name ?: "")
                } else if (delivered) {
                    context.getString(R.string.mgn_order_barcode_locker_delivered)
                } else if (isPickedUp) {
                    context.getString(R.string.mgn_order_picked_up_from_locker)
                } else receiptMessage
                headline?.setMessageText(uiMessageText)
            }
        })
        // The loading indicator gets its own binder, which also ignores unchanged values.
        sb.listeners.add(LoadingStateBinder(baseContract))
        sb.listeners.add(object : StateRenderer<ReceiptContract.Model> {

            private var lastModel: ReceiptContract.Model? = null

            override fun render(state: ReceiptContract.Model) {
                if (state.equals(lastModel)) return
                lastModel = state

                // The order id row shows for every order type except delivery, including when
                // tableOrder is null; a null orderId renders as an empty value.
                val showOrderId = state.tableOrder?.orderType != OrderType.DeliveryOrder
                orderIdRow?.render(
                    OrderReceiptRowView.ReceiptMessageModel(
                        label = context.resources.getString(R.string.mgn_order_receipt_lbl_order_id),
                        value = state.orderId ?: "",
                        showRowView = showOrderId,
                    )
                )
                orderIdDivider?.setVisibilityOr(View.GONE, showOrderId)
            }
        })
        sb.listeners.add(object : StateRenderer<ReceiptContract.Model> {
            // Like the listeners after it, this starts from null, so the first model always
            // applies, and afterwards it reacts only when its one field changes.
            private var lastValue: Boolean? = null

            override fun render(state: ReceiptContract.Model) {
                val newValue = state.isRequiredCheckIn
                if (newValue == lastValue) return
                lastValue = newValue

                // The check-in layout and the close button get opposite conditions: a required
                // check-in uses the layout's condition and the negated one for close.
                checkInButtonLayout?.setVisibilityOr(View.GONE, newValue)
                closeButton?.setVisibilityOr(View.GONE, !newValue)
            }
        })
        sb.listeners.add(object : StateRenderer<ReceiptContract.Model> {
            private var lastValue: Boolean? = null

            override fun render(state: ReceiptContract.Model) {
                val newValue = state.showRateApp
                if (newValue == lastValue) return
                lastValue = newValue

                rateApp?.setVisibilityOr(View.GONE, newValue)
            }
        })
        sb.listeners.add(object : StateRenderer<ReceiptContract.Model> {
            private var lastValue: Boolean? = null

            override fun render(state: ReceiptContract.Model) {
                val newValue = state.isRateAppExpandable
                if (newValue == lastValue) return
                lastValue = newValue

                // Sets the flag read by onRatingSelected, which decides whether a star tap asks to
                // expand the feedback form or just reports the rating change.
                this@OrderReceiptViewImpl.isRatingMode = newValue
            }
        })
        renderer = sb
    }


    /**
     * Read by the rate listener and written only by the isRateAppExpandable listener; it stays
     * false until a model sets it.
     */
    var isRatingMode: Boolean = false

    // Smooth scrolling of the receipt's scroll view (the fragment turns it on once laid out)
    fun setSmoothScrollingEnabled(enabled: Boolean) {
        scrollView?.isSmoothScrollingEnabled = enabled
    }
}
