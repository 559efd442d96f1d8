/*
 * Maps a nullable checkout state to the order-summary list view state and maps list view events
 * back to checkout store events. stateToView picks a section title, keeps only SharedOrderItem
 * entries that are not donations, and builds one CheckoutOrderItem per remaining item. For each
 * item it decides the shown points price, whether options can be edited, whether the item can be
 * removed, and which availability error to show, using the ordered-items state and the order type.
 * viewEventToStoreEvent converts each item event one-to-one into a checkout event, and
 * viewEventToOutput yields null for every event.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.data.ui.AmountFactory
import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.availability.ServerAvailabilityStatus
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutFlow.CheckoutOutput
import com.lorlalin.shared.features.checkout.CheckoutIngredients
import com.lorlalin.shared.features.checkout.CheckoutOrderItem
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract.CheckoutOrderItemEvent
import com.lorlalin.shared.features.checkout.CheckoutOrderItemListContract.CheckoutOrderItemList as CheckoutOrderItemListState
import com.lorlalin.shared.util.PriceFormatter
import ordertype.isTipsAllowed

/**
 * Resources supplies every label and error string, and the formatter is used for both money
 * amounts. The members are function values, so they can be handed over directly as mappers.
 */
class CheckoutOrderItemListViewTransformer(
    private val resources: Resources,
    private val formatter: PriceFormatter
) {

    /**
     * A null checkout state yields null rather than an empty list state.
     */
    val stateToView = { checkoutState: CheckoutState? ->
        checkoutState?.let {
            // Pay-check states use the order-receipt summary title, and all other states use the
            // checkout summary title.
            val sectionTitle = if (it.isPayCheck)
                resources.getString(R.string.mgn_order_receipt_order_summary_section_title)
            else
                resources.getString(R.string.mgn_checkout_order_summary_section_title)

            val orderedItemsState = checkoutState.orderedItemsState

            val isLoading = orderedItemsState.isLoading
            // Entries that are not SharedOrderItem are dropped first. Any item whose itemNumber
            // matches a donation item is then excluded, so donations never reach this list. The
            // remaining items keep their original order.
            val orderedItems = orderedItemsState.items
                .filterIsInstance<SharedOrderItem>()
                .filter { item ->
                    orderedItemsState.donationOrderItems.none { donationItem ->
                        donationItem.itemNumber == item.itemNumber
                    }
                }
                .map { sharedOrderItem ->
                    val isRemoveItemApplicable = orderedItemsState.redeemItemIds.contains(
                        sharedOrderItem.description
                    )

                    // Points are only shown for items already redeemed or redeemable with the available points
                    val priceInPoints =
                        orderedItemsState.priceInPoints[sharedOrderItem.description]?.let {
                            // This is true whenever the order is not in single-item points
                            // redemption mode.
                            val pointsAvailableForChangingItem =
                                !orderedItemsState.isSingleItemPointsRedemption

                            // The points price must be positive and no more than the available
                            // points. For example, a price of 500 with 400 points available gives
                            // false.
                            val isPointsAvailToRedeem =
                                it > 0.0 && it <= orderedItemsState.availableLoyaltyPoints

                            // Points are shown if the item is already redeemed, or if it is
                            // redeemable in multi-item mode, or if it is redeemable in single-item
                            // mode and nothing has been redeemed yet. Example: in single-item mode
                            // with one item already redeemed, another item priced at 300 with 1000
                            // points available gets null. Items with no entry in priceInPoints
                            // always get null.
                            if (
                                isRemoveItemApplicable ||
                                (isPointsAvailToRedeem && pointsAvailableForChangingItem) ||
                                (isPointsAvailToRedeem && orderedItemsState.isSingleItemPointsRedemption && orderedItemsState.redeemItemIds.isEmpty())
                            )
                                it
                            else
                                null
                        }

                    val orderType = orderedItemsState.orderType

                    // Tips-allowed order types and scan-and-pay orders turn off option editing,
                    // whatever the item's own flag says.
                    val isEditableOptions =
                        if (isTipsAllowed(orderType) || OrderType.ScanAndPayOrder == orderType)
                            false
                        else
                            sharedOrderItem.isEditableOptions

                    // Only tips-allowed order types turn off removal. Scan-and-pay keeps the
                    // item's own canRemoveItem.
                    val canRemoveItem =
                        if (isTipsAllowed(orderType))
                            false
                        else
                            sharedOrderItem.canRemoveItem

                    // The copy carries the overridden flags, so the item sent back in later events
                    // matches what the view shows.
                    val orderItem = sharedOrderItem.copy(
                        isEditableOptions = isEditableOptions,
                        canRemoveItem = canRemoveItem,
                    )
                    val name = sharedOrderItem.menuItemDetail.name
                    val spec = sharedOrderItem.orderedItem
                    val quantity = spec.quantity
                    // The meals amount is a points amount built from effectiveQuantity, not from
                    // the item price.
                    val pointsPrice = AmountFactory.createPointsAmount(spec.effectiveQuantity.toDouble(), resources)
                    val priceLabel = spec.priceReference?.size
                    val price = AmountFactory.createMoneyAmount(spec.totalPrice, formatter, null)
                    val optionsText = SharedOrderItem.joinItemNames(spec.orderedItems, true)
                    val wholeText = sharedOrderItem.getModifierDescription(HalfModifier.WHOLE)
                    val leftText = sharedOrderItem.getModifierDescription(HalfModifier.LEFT)
                    val rightText = sharedOrderItem.getModifierDescription(HalfModifier.RIGHT)
                    val ingredients = CheckoutIngredients(optionsText, leftText, rightText, wholeText)
                    val note = spec.specialInstructions

                    // There is no error when the availability status is null. The branch reads the
                    // item's original isEditableOptions, not the overridden value. Editable items
                    // tell NotAvailable apart from any other non-available status, which is
                    // reported as an invalid option. Non-editable items use one message for every
                    // unavailable status.
                    val errorMessage = spec.availabilityStatus?.let { status ->
                        if (sharedOrderItem.isEditableOptions) {
                            when (status) {
                                ServerAvailabilityStatus.Available -> null
                                ServerAvailabilityStatus.NotAvailable ->
                                    resources.getString(R.string.mgn_error_msg_item_is_unavailable_at_this_time)
                                else ->
                                    resources.getString(R.string.mgn_error_msg_option_is_invalid)
                            }
                        } else {
                            when (status) {
                                ServerAvailabilityStatus.Available -> null
                                ServerAvailabilityStatus.NotAvailable,
                                ServerAvailabilityStatus.Invalid,
                                ServerAvailabilityStatus.SoldOut ->
                                    resources.getString(R.string.mgn_error_msg_item_is_unavailable)
                            }
                        }
                    }

                    val discount = sharedOrderItem.discount
                    val discountTitle = discount?.name
                    // The discount amount exists only when the discount has a value. The title can
                    // still be present without one.
                    val discountAmount = discount?.value?.let {
                        AmountFactory.createDefaultMoneyAmount(it, formatter)
                    }

                    // isCustomizable and canRemoveItem use the overridden values, and redeemPoints
                    // is true only for items listed in redeemItemIds.
                    CheckoutOrderItem(
                        orderItem = orderItem,
                        title = name,
                        quantity = quantity,
                        ingredients = ingredients,
                        labelPriceSize = priceLabel,
                        price = price,
                        meals = pointsPrice,
                        isCustomizable = isEditableOptions,
                        priceInPoints = priceInPoints,
                        redeemPoints = isRemoveItemApplicable,
                        specialInstruction = note,
                        availabilityError = errorMessage,
                        discountDescription = discountTitle,
                        discountAmount = discountAmount,
                        mealItemStatus = sharedOrderItem.detailsListener,
                        canRemoveItem = canRemoveItem,
                    )
                }

            CheckoutOrderItemListState(
                isLoading = isLoading,
                items = orderedItems,
                title = sectionTitle,
            )
        }
    }

    /**
     * Each item event maps to exactly one checkout event and null maps to null. Because the when
     * is exhaustive, adding a new event subtype requires a new branch here.
     */
    val viewEventToStoreEvent = { viewEvent: CheckoutOrderItemEvent? ->
        when (viewEvent) {
            is CheckoutOrderItemEvent.RemoveItemClickedEvent ->
                CheckoutEvent.RemoveOrderItemEvent(viewEvent.orderItem)

            is CheckoutOrderItemEvent.CustomizeItemClickedEvent ->
                CheckoutEvent.CustomizeOrderItemEvent(viewEvent.orderItem)

            is CheckoutOrderItemEvent.RedeemPointsStateChangedEvent ->
                CheckoutEvent.UpdateRedeemPointsStateEvent(viewEvent.orderItem, viewEvent.redeemPoints)

            is CheckoutOrderItemEvent.ReorderCheckItemClickedEvent ->
                CheckoutEvent.ReorderCheckItemEvent(viewEvent.orderItem)

            null -> null
        }
    }

    /**
     * Every event, including null, gives no output, so item events only ever reach the store. The
     * exhaustive when forces new event subtypes to be listed here too.
     */
    val viewEventToOutput = fun (viewEvent: CheckoutOrderItemEvent?) : CheckoutOutput? =
        when(viewEvent) {
            is CheckoutOrderItemEvent.CustomizeItemClickedEvent -> null
            is CheckoutOrderItemEvent.RemoveItemClickedEvent -> null
            is CheckoutOrderItemEvent.RedeemPointsStateChangedEvent -> null
            is CheckoutOrderItemEvent.ReorderCheckItemClickedEvent -> null
            null -> null
        }
}
