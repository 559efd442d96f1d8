/*
 * Drives the dine-in screen that lists basket items still marked to be sent to the kitchen. After
 * OnInit with the pre-ordered flow data, a basket subscription passes each result to toViewState.
 * That method stores the basket, maps its unsent SharedOrderItems into CheckoutOrderItem rows and
 * raises ResetEffect once none remain. User events read the stored basket to build requests for
 * the remove, list and reorder use cases, and their results return through toViewState, where they
 * set the finished and removed flags. Before the first basket result, most handlers do nothing;
 * only removal runs, using a -1 location and the in-restaurant order type.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.data.ui.AmountFactory
import android.content.res.Resources
import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemRequest
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemResult
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemsRequest
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemsResult
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemListUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketResult
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.BasketUseCaseHolder
import com.lorlalin.shared.domain.usecases.order.ReorderDineInItemsUseCase
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.features.checkout.CheckoutIngredients
import com.lorlalin.shared.features.checkout.CheckoutOrderItem
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import kotlinx.coroutines.launch
import app.model.applyQuantity
import app.api2.Result2

/**
 * Used as the check id when the table order has no posOrderId, so the reorder request always gets
 * a non-null string.
 */
private const val BLANK_STRING = ""

class SendToKitchenViewModel(
    private val basketUseCase: SubscribeBasketUseCase,
    private val itemActionUseCase: RemoveOrderItemUseCase,
    private val sendOrderUseCase: RemoveOrderItemListUseCase,
    private val orderUseCase: ReorderDineInItemsUseCase,
    updateBasketUseCase: UpdateBasketUseCase,
    private val resources: Resources,
    currencyFormatter: LocalizedMeasureFormatter,
    private val appSettings: AppSettings,
) : BaseViewModel<SendToKitchenEvent, SendToKitchenState, KitchenEffect>() {
    /**
     * The constructor takes a LocalizedMeasureFormatter and stores it as a PriceFormatter, which
     * compiles only because the first is a subtype of the second.
     */
    private val currencyFormatter: PriceFormatter = currencyFormatter

    /**
     * Holds the latest basket from the subscription and stays null until the first
     * SubscribeBasketResult; every handler except removal checks it before building a request.
     */
    var basket: CustomerBasket<*>? = null
    /**
     * Set when the screen's work is done: after a removal result, a reorder result, an emptied
     * send list, or OnBack.
     */
    var finished: Boolean = false

    /**
     * Set only by a reorder result, or by the send list emptying after OnConfirm.
     */
    var removed: Boolean = false

    // OnConfirm sent the items: a send list emptied since then was emptied by the send.
    private var confirmed: Boolean = false

    /**
     * Falls back to a fresh loading state while viewState has no value, so each copy() in
     * toViewState starts from a valid state.
     */
    val currentState: SendToKitchenState
        get() = viewState.value ?: SendToKitchenState(isLoading = true)

    /**
     * Each call starts its own collection in viewModelScope, which runs until that scope is
     * cancelled; every emitted result goes through applyResult.
     */
    private fun subscribeBasket() {
        viewModelScope.launch {
            basketUseCase(BasketUseCaseHolder).collect { result -> applyResult(result) }
        }
    }

    /**
     * Dispatches user and flow events. Most of them turn the stored basket into a use-case request
     * and hand it to launchFlowUseCase, whose results come back through toViewState and toEffect.
     */
    override fun handleEvent(event: SendToKitchenEvent) {
        when (event) {
            is SendToKitchenEvent.OnInit -> when (event.flowData) {
                is SendToKitchenFlowData.ShowPreOrderedItemsFlowData -> {
                    subscribeBasket()
                }
            }

            SendToKitchenEvent.AcceptedTermsAndConditionsResult -> {
                basket?.let { basket ->
                    val orderItems = basket.orderItems.filter { it.isNeedSentToKitchen }
                    // Sends the descriptions of the items still marked for the kitchen. The !!
                    // throws if the basket's location has no id, unlike the reorder handler, which
                    // falls back to -1.
                    val request = RemoveOrderItemsRequest(basket.location.id!!, basket.orderType, orderItems.map { it.description })
                    launchFlowUseCase(sendOrderUseCase, request)
                }
            }

            is SendToKitchenEvent.OnRemoveMenuItemEvent -> {
                // Still runs when no basket has arrived yet, with -1 as the location and
                // InRestaurantTableOrder as the order type.
                val locationId = basket?.location?.id ?: -1
                val orderItem = event.item
                val itemNumber = orderItem.itemNumber
                val itemName = orderItem.name
                val orderType = basket?.orderType ?: OrderType.InRestaurantTableOrder
                val itemDescription = orderItem.description
                val request = RemoveOrderItemRequest(locationId, itemNumber, itemName, orderType, itemDescription)
                launchFlowUseCase(itemActionUseCase, request)
            }

            SendToKitchenEvent.OnConfirm -> {
                basket?.let { basket ->
                    val orderItems = basket.orderItems.filter { it.isNeedSentToKitchen }
                    val locationId = basket.location.id!!
                    // With no table order, the request gets an empty check id and seating -1
                    // instead of failing.
                    val posOrderId = basket.tableOrder?.posOrderId ?: BLANK_STRING
                    val seatingId = basket.tableOrder?.firstSeating?.id ?: -1
                    val items = orderItems.map { it.toOrderMenuItem(basket.orderType) }
                    val request = ReorderDineInItemsUseCase.ReorderCheckItemsRequest(locationId, checkId = posOrderId, seatingId = seatingId, items = items)
                    // Set before launching so that a basket emission arriving ahead of the reorder
                    // result can still be recognised as the send's own effect.
                    confirmed = true
                    launchFlowUseCase(orderUseCase, request)
                }
            }

            is SendToKitchenEvent.OnReorderMenuItemEvent -> {
                basket?.let { basket ->
                    basket.tableOrder?.let { tableOrder ->
                        val orderItem = tableOrder.orderMenuItems.find { it.clientItemId == event.item.description }
                        // A single unit of the matching item is reordered
                        val data = when {
                            // For example, a matching item with quantity 3 is copied and the copy
                            // is set to 1, while an item already at 1 is sent as it is.
                            orderItem?.orderItemQuantity == 1 -> orderItem
                            // The quantity change is applied to the copy rather than to the item
                            // held in tableOrder.
                            orderItem != null -> orderItem.copy().apply {
                                applyQuantity(1)
                                orderItemQuantity = 1
                            }

                            else -> null
                        }
                        val locationId = basket.location.id ?: -1
                        val posOrderId = tableOrder.posOrderId ?: BLANK_STRING
                        val seatingId = tableOrder.firstSeating?.id ?: -1
                        // If no table item matches the description, the request is still launched,
                        // with an empty item list.
                        val items = data?.let { listOf(it) }.orEmpty()
                        val request = ReorderDineInItemsUseCase.ReorderCheckItemsRequest(locationId, checkId = posOrderId, seatingId = seatingId, items = items)
                        launchFlowUseCase(orderUseCase, request)
                    }
                }
            }

            SendToKitchenEvent.OnBack -> {
                // Nothing happens without a basket, because the effect needs its location.
                basket?.let {
                    finished = true
                    applyEffect(effect = Result2.Success(KitchenEffect.OnAddMoreItemsEffect(it.location)))
                }
            }

            // These events are accepted but trigger no work here.
            SendToKitchenEvent.OnCheckout, SendToKitchenEvent.InvoiceDetailsFlowResult, SendToKitchenEvent.InvoiceDetailsFlowCancelled -> {}
        }
    }

    /**
     * Success data is matched by type. Any unlisted type throws, so every use case launched here
     * must return one of these results.
     */
    override fun toViewState(result: Result2<*>): SendToKitchenState = when (result) {
        is Result2.Success -> when (val data = result.data) {
            is SubscribeBasketResult -> {
                basket = data.basket
                // A null basket, a null item list or an empty filter all produce an empty list,
                // which takes the finished and reset path below.
                val orderItems = basket?.let { basket ->
                    val items = basket.orderItems?.filter { it.isNeedSentToKitchen }?.filterIsInstance<SharedOrderItem>()

                    items?.map { checkoutItem ->
                        val byBillName = checkoutItem.menuItemDetail.name
                        val quantity = checkoutItem.orderedItem.priority
                        val modifiedQuantity = checkoutItem.orderedItem.effectiveQuantity
                        // The row's quantity field comes from priority, while its meals text is
                        // built from effectiveQuantity.
                        val quantityString = AmountFactory.createPointsAmount(modifiedQuantity.toDouble(), resources)
                        val labelPriceSize = checkoutItem.orderedItem.priceReference?.size
                        val labelPriceString = AmountFactory.createMoneyAmount(checkoutItem.orderedItem.totalPrice, currencyFormatter)
                        val ingredientsDescription = SharedOrderItem.joinItemNames(checkoutItem.orderedItem.orderedItems, includeHalved = true)
                        val wholeDescription = checkoutItem.getModifierDescription(HalfModifier.WHOLE)
                        val leftDescription = checkoutItem.getModifierDescription(HalfModifier.LEFT)
                        val rightDescription = checkoutItem.getModifierDescription(HalfModifier.RIGHT)
                        val ingredients = CheckoutIngredients(ingredientsDescription, leftDescription, rightDescription, wholeDescription)
                        val specialInstructions = checkoutItem.orderedItem.specialInstructions
                        val editOptions = checkoutItem.isEditableOptions
                        val discountDescription = checkoutItem.discount?.name
                        val discountAmount = checkoutItem.discount?.value?.let { value -> AmountFactory.createDefaultMoneyAmount(value, currencyFormatter) }
                        val modifiedDate = checkoutItem.detailsListener
                        val isConfigurable = checkoutItem.orderedItem.hasPizzaIngredientChildren()
                        CheckoutOrderItem(
                            orderItem = checkoutItem,
                            title = byBillName,
                            quantity = quantity,
                            ingredients = ingredients,
                            labelPriceSize = labelPriceSize,
                            meals = quantityString,
                            price = labelPriceString,
                            isCustomizable = editOptions,
                            discountDescription = discountDescription,
                            discountAmount = discountAmount,
                            mealItemStatus = modifiedDate,
                            hasHalfModifier = isConfigurable,
                            specialInstruction = specialInstructions
                        )
                    }
                }.orEmpty().also {
                    // An empty list ends the screen even on the first emission, for example when
                    // every item in the basket has already been sent.
                    if (it.isEmpty()) {
                        finished = true
                        // The send saves the sent basket before its result comes, and the basket can come first: the
                        // dialog then closes before the result, and the checkout is told that the items were sent.
                        if (confirmed) removed = true
                        applyEffect(effect = Result2.Success(KitchenEffect.ResetEffect))
                    }
                }
                // Location is null here when the subscription delivered a null basket.
                currentState.copy(isLoading = false, items = orderItems, location = basket?.location)
            }

            is RemoveOrderItemResult, is RemoveOrderItemsResult -> {
                // Both removal results close the screen without setting removed.
                finished = true
                currentState.copy(isLoading = false)
            }

            is ReorderDineInItemsUseCase.ReorderCheckItemsResult -> {
                // A reorder result sets removed as well as finished (as the send list emptied by the confirmed send does).
                finished = true
                removed = true
                currentState.copy(isLoading = false)
            }

            else -> throw IllegalArgumentException("Success is not handled for data = $data")
        }

        is Result2.Error -> currentState.copy(isLoading = false)
        is Result2.Loading -> currentState.copy(isLoading = true)
    }

    /**
     * Success passes its data through only when it is already a KitchenEffect. Errors map by type:
     * a ServerException shows its errorDescription, a ConnectionException becomes ConnectionError,
     * and any other exception shows its localizedMessage, or "Unknown Exception" when that is
     * null. Loading yields no effect.
     */
    override fun toEffect(result: Result2<*>): KitchenEffect? = when (result) {
        is Result2.Success -> when (result.data) {
            is KitchenEffect -> result.data
            else -> null
        }

        is Result2.Error -> when (val exception = result.exception) {
            is ServerException -> KitchenEffect.Error(message = TextMessage.CharSequenceTextMessage(exception.errorDescription))
            is ConnectionException -> KitchenEffect.ConnectionError
            else -> KitchenEffect.Error(TextMessage.CharSequenceTextMessage(exception.localizedMessage ?: "Unknown Exception"))
        }

        else -> null
    }
}
