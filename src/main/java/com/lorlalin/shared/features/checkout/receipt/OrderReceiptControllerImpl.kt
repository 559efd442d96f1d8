/*
 * Connects an order receipt store to the sections of the receipt screen. setFlowData turns the
 * flow data into an order-loaded event on the store. bindView attaches the main receipt and then
 * each optional section, each on its own DefaultBinder, pairing the section view with the
 * transformer injected for it. Every section binding is built with this controller and the
 * lifecycle owner, and effects from the main receipt go to eventMapper.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.util.SingleEventLiveData
import app.wiring.DefaultBinder

/**
 * eventMapper receives receipt effects from the main receipt binding, and each injected
 * transformer is used by one section.
 */
class OrderReceiptControllerImpl(store: OrderReceiptViewModel, val receiptTransformer: OrderReceiptTransformer, val timeTransformer: OrderReceiptTimeTransformer, val deliveryAddressTransformer: OrderReceiptDeliveryAddressTransformer, val locationTransformer: OrderReceiptLocationTransformer, val itemListTransformer: OrderReceiptItemListTransformer, val paymentSummaryTransformer: OrderReceiptPaymentSummaryTransformer, val feeCalculator: PaymentMethodStateTransformer, val eventMapper: (OrderReceiptRouter.ReceiptEffect) -> Unit) : OrderReceiptRouter{
  val events : SingleEventLiveData<OrderReceiptRouter.ReceiptEffect> = SingleEventLiveData()
  /**
   * The view model passed in is held as a ReceiptFeature, and this one instance receives the
   * order-loaded event and is handed to every section binding.
   */
  val store : ReceiptFeature = store

  /**
   * The flow's table order is sent with the restaurant id and the restaurant as its location.
   */
  public override fun setFlowData(data: OrderReceiptFlowData) {
    store.handleEvent(ReceiptFeature.Event.OrderLoadedEvent(restaurantId=data.restaurantId, tableOrder=data.tableOrder, location=data.restaurant))
  }

  // Each section is bound on a fresh binder, and only when the view provides that section.
  public override fun bindView(view: OrderReceiptViewImpl, lifecycleOwner: LifecycleOwner) {
    // The main receipt is always bound, and it is the only binding that is given eventMapper.
    val bindReceipt: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, receiptTransformer, view, eventMapper) }
    bindReceipt(DefaultBinder())

    // A null section means the view does not show it, so its binding is skipped.
    val orderTimeRow = view.orderTimeRow
    if (orderTimeRow != null) {
      // The declared type of the transformer selects which bind overload runs.
      val transformer = timeTransformer
      val bindOrderTime: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, transformer, orderTimeRow) }
      bindOrderTime(DefaultBinder())
    }

    val locationRow = view.locationRow
    if (locationRow != null) {
      // The location and time rows share OrderReceiptRowView, so only the transformer type tells
      // their overloads apart.
      val transformer = locationTransformer
      val bindLocation: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, transformer, locationRow) }
      bindLocation(DefaultBinder())
    }

    val deliveryAddressRow = view.deliveryAddressRow
    if (deliveryAddressRow != null) {
      // The divider is read only when the row exists, and it is bound together with the row.
      val divider = view.deliveryAddressDivider
      val transformer = deliveryAddressTransformer
      val bindDeliveryAddress: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, transformer, deliveryAddressRow, divider) }
      bindDeliveryAddress(DefaultBinder())
    }
    val orderSummary = view.orderSummary
    if (orderSummary != null) {
      val transformer = itemListTransformer
      val bindOrderSummary: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, transformer, orderSummary) }
      bindOrderSummary(DefaultBinder())
    }
    val paymentSummary = view.paymentSummary
    if (paymentSummary != null) {
      val transformer = paymentSummaryTransformer
      val bindPaymentSummary: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, transformer, paymentSummary) }
      bindPaymentSummary(DefaultBinder())
    }
    val paymentMethod = view.paymentMethod
    if (paymentMethod != null) {
      val divider = view.paymentMethodDivider
      // The payment method section takes feeCalculator, which is a PaymentMethodStateTransformer,
      // along with its own divider.
      val transformer = feeCalculator
      val bindPaymentMethod: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, transformer, paymentMethod, divider) }
      bindPaymentMethod(DefaultBinder())
    }
    val disputeView = view.disputeView
    if (disputeView != null) {
      // The dispute section is bound without a transformer.
      val bindDispute: DefaultBinder.() -> Unit = { bind(lifecycleOwner, store, disputeView) }
      bindDispute(DefaultBinder())
    }
  }

  // The section bindings that bindView runs on each binder (the store is the controller's own)
  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, transformer: OrderReceiptTransformer, view: OrderReceiptViewImpl, output: (OrderReceiptRouter.ReceiptEffect) -> Unit) =
    BindReceiptView(this@OrderReceiptControllerImpl, owner, view).invoke(this)

  /**
   * Each overload builds its section binder from this controller, the lifecycle owner, and its
   * transformer and view, then invokes it on the receiving DefaultBinder.
   */
  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, transformer: OrderReceiptTimeTransformer, view: OrderReceiptRowView) =
    BindTimeSection(this@OrderReceiptControllerImpl, owner, transformer, view).invoke(this)

  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, transformer: OrderReceiptLocationTransformer, view: OrderReceiptRowView) =
    BindLocationSection(this@OrderReceiptControllerImpl, owner, transformer, view).invoke(this)

  /**
   * Only the delivery address and payment method overloads also take a divider view.
   */
  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, transformer: OrderReceiptDeliveryAddressTransformer, view: OrderReceiptRowView, divider: View) =
    BindDeliveryAddressSection(this@OrderReceiptControllerImpl, owner, transformer, view, divider).invoke(this)

  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, transformer: OrderReceiptItemListTransformer, view: OrderReceiptContract) =
    BindItemListSection(this@OrderReceiptControllerImpl, owner, transformer, view).invoke(this)

  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, transformer: OrderReceiptPaymentSummaryTransformer, view: OrderReceiptPaymentSummaryView) =
    BindPaymentSummarySection(this@OrderReceiptControllerImpl, owner, transformer, view).invoke(this)

  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, transformer: PaymentMethodStateTransformer, view: PaymentMethodViewTransformer, divider: View) =
    BindPaymentMethodSection(this@OrderReceiptControllerImpl, owner, transformer, view, divider).invoke(this)

  private fun DefaultBinder.bind(owner: LifecycleOwner, store: ReceiptFeature, view: DisputeContract) =
    BindDisputeSection(this@OrderReceiptControllerImpl, owner, view).invoke(this)
}
