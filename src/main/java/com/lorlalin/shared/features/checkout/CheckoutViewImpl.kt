/*
 * Binds the checkout screen's layout to a stream of Model states and turns user input into
 * CheckoutEvent values sent through the event view model. Each view is looked up once when the
 * object is built. States arrive through renderer, which is stateHolder; it passes each state to
 * two listeners. One sets button visibility, texts and the toolbar, and the other only toggles the
 * loading indicator. CheckoutEffect values come in through input and reset, scroll or trigger
 * child views, and one of them is sent back out as an event.
 */
package com.lorlalin.shared.features.checkout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.checkout.CheckoutScreen2.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutScreen2.CheckoutEffect
import com.lorlalin.shared.features.checkout.CheckoutScreen2.Model
import com.lorlalin.shared.features.checkout.dine_in.views.DineInScanItemContract
import com.lorlalin.shared.features.checkout.widget.TipSelectorView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import app.dispatch.StateBroadcaster
import app.gesture.SwipeGestureListener
import orders.isDineIn
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer

/**
 * Implementation of [CheckoutView].
 * Renders [Model] from the ViewModel and binds it to the Checkout views.
 */
@SuppressLint("ClickableViewAccessibility")
internal class CheckoutViewImpl(
    val rootView: View,
    private val context: Context,
    baseContract: BaseView,
) : BaseEventViewModel<Model, CheckoutEvent>(0),
    CheckoutScreen2 {

    /**
     * Registered listeners are called with each state pushed through renderer; init adds the view
     * renderer first and the loading observer second.
     */
    private val stateHolder: StateBroadcaster<Model> = StateBroadcaster()

    /**
     * Every lookup uses a safe cast, so a missing id or a view of another type gives null rather
     * than an exception, and all later uses must be null-safe.
     */
    override val orderItemsView: OrderItemsView? =
        rootView.findViewById<View>(R.id.checkout_donation_view) as? OrderItemsView
    override val checkoutEffects: CheckoutPaymentSummary? =
        rootView.findViewById<View>(R.id.order_payment_summary) as? CheckoutPaymentSummary
    override val orderSummaryView: OrderTypeSelectionView? =
        rootView.findViewById<View>(R.id.order_type_switch) as? OrderTypeSelectionView
    override val couponView: AdditionalNotesContract? =
        rootView.findViewById<View>(R.id.order_additional_notes) as? AdditionalNotesContract
    override val primaryButton: LocationView? =
        rootView.findViewById<View>(R.id.order_delivery_location) as? LocationView
    override val secondaryButton: LocationView? =
        rootView.findViewById<View>(R.id.order_location) as? LocationView
    override val googlePayView: PairingContract? =
        rootView.findViewById<View>(R.id.order_pairing_list_view) as? PairingContract
    override val closeView: CheckoutOrderItemListContract? =
        rootView.findViewById<View>(R.id.order_summary) as? CheckoutOrderItemListContract
    override val dineInView: DineInScanItemContract? =
        rootView.findViewById<View>(R.id.order_browse_menu_view) as? DineInScanItemContract
    override val totalView: CheckoutScreen? =
        rootView.findViewById<View>(R.id.order_time) as? CheckoutScreen
    /**
     * Exposing stateHolder here means whoever renders a Model feeds both listeners registered in
     * init.
     */
    override val renderer: StateRenderer<Model> get() = stateHolder
    override val cutleryView: CheckoutLoyaltyContract? =
        rootView.findViewById<View>(R.id.order_loyalty) as? CheckoutLoyaltyContract
    override val loadingView: PaymentListView? =
        rootView.findViewById<View>(R.id.order_payment_method) as? PaymentListView
    override val restaurantView: OrderTypeToggleView? =
        rootView.findViewById<View>(R.id.order_type_view) as? OrderTypeToggleView

    private val addMoreItemsButton: View? = rootView.findViewById(R.id.btn_add_more_items)
    private val placeOrderButton: TextView? = rootView.findViewById(R.id.btn_place_order)
    val nestedScrollView: NestedScrollView? = rootView.findViewById(R.id.nested_scroll_view)
    private val toolbar: Toolbar? = rootView.findViewById(R.id.toolbar)
    private val cancelButton: View? = rootView.findViewById(R.id.btn_cancel)
    private val placeOrderLayout: View? = rootView.findViewById(R.id.layout_place_order)
    private val googlePayButton: View? = rootView.findViewById(R.id.googlePayButton)
    private val addCutleryButton: View? = rootView.findViewById(R.id.btn_add_cutlery_and_condiments)
    private val refreshOrderButton: View? = rootView.findViewById(R.id.btn_refresh_order)
    private val restaurantLogo: ImageView? = rootView.findViewById(R.id.restaurant_logo)
    private val closeButton: View? = rootView.findViewById(R.id.btn_close)
    private val swipeRefreshLayout: SwipeRefreshLayout? = rootView.findViewById(R.id.checkout_swipe_to_refresh)
    private val preorderBottomLayout: View? = rootView.findViewById(R.id.preorder_bottom_btn_layout)
    private val preorderBottomSpace: View? = rootView.findViewById(R.id.preorder_bottom_btn_space)
    private val sendOrderButton: TextView? = rootView.findViewById(R.id.btn_send_order)
    private val startOrderingButton: TextView? = rootView.findViewById(R.id.btn_start_ordering)
    private val startOrderingLayout: View? = rootView.findViewById(R.id.start_ordering_layout)

    init {
        // Observe state changes from ViewModel
        val viewModelRenderer: StateRenderer<Model> = object : StateRenderer<Model> {
            // Remembers the previous state so that an identical repeat is skipped; the very first
            // state always renders because prev is still null.
            private var lastState: Model? = null
            override fun render(state: Model) {
                val prev = lastState
                lastState = state
                
                // Equality here is whatever Model's equals defines.
                if (prev != null && state == prev) return

                // The title and subtitle are set only for dine-in orders and only when the toolbar
                // is a ToolbarSimple; other order types keep whatever title they already had.
                if (state.orderType.isDineIn) {
                    (toolbar as? ToolbarSimple)?.apply {
                        setTitleText(java.lang.String.format(resources.getString(R.string.mgn_format_table_number), state.table))
                        setSubTitleText(java.lang.String.valueOf(state.restaurantName))
                    }
                }

                // Enabled state is set independently of visibility, so a hidden layout still
                // tracks placeOrderEnabled.
                placeOrderLayout?.isEnabled = state.placeOrderEnabled
                
                val needsRefreshing = state.needRefreshOrder
                // The refresh button and the place-order layout get opposite flags, so exactly one
                // of them is offered for a given needRefreshOrder value.
                refreshOrderButton?.setVisibilityOr(View.GONE, needsRefreshing)
                placeOrderLayout?.setVisibilityOr(View.GONE, !needsRefreshing)
                
                val isGooglePayActive = state.isGooglePaySelected
                // The plain place-order button and googlePayButton also take opposite flags from
                // isGooglePaySelected.
                placeOrderButton?.setVisibilityOr(View.GONE, !isGooglePayActive)
                
                cancelButton?.setVisibilityOr(View.GONE, true)

                // A null title resource leaves the button's previous text in place.
                state.placeOrderBtnTitle?.let { titleRes ->
                    placeOrderButton?.text = context.resources.getString(titleRes)
                }

                googlePayButton?.setVisibilityOr(View.GONE, isGooglePayActive)
                addCutleryButton?.setVisibilityOr(View.GONE, state.isAddCutleryEnabled)
                
                // For every non-dine-in order the add-more button is offered; for dine-in it
                // depends on isAddDineInItemsEnabled.
                val showAddMore = state.isAddDineInItemsEnabled || !state.orderType.isDineIn
                addMoreItemsButton?.setVisibilityOr(View.GONE, showAddMore)

                val logoUrl = state.restaurantLogoUrl
                // isNetworkUrl accepts only http and https URLs, so a missing or other-scheme logo
                // URL hides the image view instead of loading it.
                val hasValidLogoUrl = URLUtil.isNetworkUrl(logoUrl)
                restaurantLogo?.apply {
                    if (hasValidLogoUrl) {
                        setVisible()
                        loadImageOptional(logoUrl)
                    } else {
                        setGone()
                    }
                }

                closeButton?.setVisibilityOr(View.GONE, state.closeBtnEnabled)
                // This runs after the buttons above were set, so an enabled close button overrides
                // their visibility.
                if (state.closeBtnEnabled) {
                    hideActionButtons()
                }

                // Pre-order bottom button state
                val isPreOrderState = state.preOrderedItemsCount > 0 && state.orderType.isDineIn
                // Example: a dine-in state with three pre-ordered items hides the action buttons
                // and the close button, even when closeBtnEnabled is true, and formats the
                // send-order text with 3.
                if (isPreOrderState) {
                    hideActionButtons()
                    closeButton?.setGone()
                    preorderBottomLayout?.setVisible()
                    preorderBottomSpace?.setVisible()
                    sendOrderButton?.text = context.resources.getString(R.string.mgn_checkout_send_order_button_format)
                        .format(state.preOrderedItemsCount)
                } else {
                    preorderBottomLayout?.setGone()
                    preorderBottomSpace?.setGone()
                }

                // Start ordering button visibility
                startOrderingLayout?.setGone()

                // The empty dine-in case runs last, so its choices win over everything above: the
                // add-more button and start-ordering layout when adding is allowed, otherwise only
                // the close button.
                if (state.isEmptyOrder && state.orderType.isDineIn) {
                    hideActionButtons()
                    if (state.isAddDineInItemsEnabled) {
                        addMoreItemsButton?.setVisible()
                        startOrderingLayout?.setVisible()
                        preorderBottomSpace?.setVisible()
                    } else {
                        closeButton?.setVisible()
                    }
                } 
            }
        }
        // Added before the loading observer, so for each state the views are laid out before the
        // loading indicator changes.
        stateHolder.listeners.add(viewModelRenderer)
        
        // Observe loading state and pass it to the baseContract
        stateHolder.listeners.add(RefreshStateObserver(baseContract, this))

        // Forward UI events from the views
        toolbar?.setNavigationOnClickListener { sendEvent(CheckoutEvent.BackEvent) }
        // Cancel and the toolbar's navigation icon both map to the same back event.
        cancelButton?.setOnClickAction { sendEvent(CheckoutEvent.BackEvent) }
        placeOrderButton?.setOnClickAction { sendEvent(CheckoutEvent.PlaceOrderEvent) }
        addMoreItemsButton?.setOnClickAction { sendEvent(CheckoutEvent.AddDineInItemsEvent) }
        // The start-ordering button and the add-more button send the same event.
        startOrderingButton?.setOnClickAction { sendEvent(CheckoutEvent.AddDineInItemsEvent) }
        refreshOrderButton?.setOnClickAction { sendEvent(CheckoutEvent.RefreshOrderEvent) }
        addCutleryButton?.setOnClickAction { sendEvent(CheckoutEvent.AddCutleryEvent) }
        closeButton?.setOnClickAction { sendEvent(CheckoutEvent.CloseEvent) }
        // The spinner started by this gesture is stopped by RefreshStateObserver once a state
        // reports isLoading as false.
        swipeRefreshLayout?.setOnRefreshListener { sendEvent(CheckoutEvent.RefreshOrderEvent) }
        sendOrderButton?.setOnClickAction { sendEvent(CheckoutEvent.OpenOrderEvent) }
        
        // A tap and an upward swipe on the pre-order bar both open the order.
        preorderBottomLayout?.setOnClickAction { sendEvent(CheckoutEvent.OpenOrderEvent) }
        // This touch listener is the reason for the class-level ClickableViewAccessibility
        // suppression.
        preorderBottomLayout?.setOnTouchListener(object : SwipeGestureListener(context) {
            override fun onSwipeUp() {
                sendEvent(CheckoutEvent.OpenOrderEvent)
            }
        })
    }

    /**
     * Leaves closeButton, googlePayButton and the pre-order views alone; callers set those
     * themselves.
     */
    private fun hideActionButtons() {
        placeOrderLayout?.setGone()
        addMoreItemsButton?.setGone()
        refreshOrderButton?.setGone()
        addCutleryButton?.setGone()
        cancelButton?.setGone()
    }

    /**
     * Exposes the effect handler so the owner can push CheckoutEffect values into this view.
     */
    override val input: (CheckoutEffect) -> Unit = ::handelInputEvent

    private fun handelInputEvent(event: CheckoutEffect) {
        when (event) {
            // The tip selector is looked up at effect time rather than cached, and its selection
            // is cleared before the loyalty view refreshes.
            CheckoutEffect.NavigateBackEffect -> {
                rootView.findViewById<TipSelectorView?>(R.id.tips)?.apply {
                    predefinedSelectedSectionIndex = null
                    valueSet = false
                }
                cutleryView?.refresh()
            }
            CheckoutEffect.ShowCloseEffect ->
                totalView?.performAction(CheckoutScreen.ScreenAction.EmptyScreenAction)
            // Scrolls only when both the phone view and the scroll container exist; otherwise the
            // effect does nothing.
            CheckoutEffect.ShowOrderEffect -> secondaryButton?.getPhoneView()?.let { 
                if (nestedScrollView != null) scrollToView(nestedScrollView, it) 
            }
            // The effect is turned back into an event that carries the Context and the Google Pay
            // button, and nothing is sent when that button is absent.
            CheckoutEffect.ShowCutleryEffect -> {
                googlePayButton?.let { button -> 
                    sendEvent(CheckoutEvent.RequestedViewDataForGooglePayEvent(context, button)) 
                }
            }
        }
    }

    /**
     * A private observer to handle loading state updates independently of main UI rendering.
     */
    private class RefreshStateObserver(
        private val baseContract: BaseView,
        private val impl: CheckoutViewImpl
    ) : StateRenderer<Model> {
        /**
         * Starts as null so that the first state always calls showLoading or hideLoading, even
         * when it is not loading.
         */
        private var lastLoading: Boolean? = null
        
        override fun render(state: Model) {
            val loading = state.isLoading
            val prev = lastLoading
            lastLoading = loading
            // Example: states with isLoading true, true, false call showLoading once, then
            // hideLoading once and stop the swipe spinner.
            if (prev == null || loading != prev) {
                if (loading) baseContract.showLoading()
                else {
                    baseContract.hideLoading()
                    impl.swipeRefreshLayout?.setRefreshing(false)
                }
            }
        }
    }

    /**
     * Helper function to scroll to a specific view within a NestedScrollView.
     */
    companion object {
    /**
     * Brings the view's top edge to the top of the viewport and cancels any horizontal scroll,
     * animating the move.
     */
    fun scrollToView(nestedScrollView: NestedScrollView, view: View) {
        val dstRect = Rect()
        view.getDrawingRect(dstRect)
        // Converts the rect from the view's own coordinates into the scroll view's content
        // coordinates.
        nestedScrollView.offsetDescendantRectToMyCoords(view, dstRect)
        val top = dstRect.top
        val deltaX = 0 - nestedScrollView.scrollX
        // Example: a view whose top is 800 in content coordinates, with scrollY at 300, gives
        // deltaY 500; a view above the viewport gives a negative delta and scrolls up.
        val deltaY = top - nestedScrollView.scrollY
        nestedScrollView.smoothScrollBy(deltaX, deltaY)
    }
    }
}
