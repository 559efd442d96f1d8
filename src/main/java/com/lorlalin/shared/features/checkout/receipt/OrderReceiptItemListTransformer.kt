/*
 * Turns the receipt feature state into the view model for the ordered-items section, and turns
 * that section's view events back into feature events. `stateToView` builds one `OrderReceiptItem`
 * for each ordered item. It fills in favorite, discount, half-modifier and dispute data, then
 * derives the list-level favorite flags. `isOrderTypeAllowed` combines the order type with the
 * favorites app setting, and it gates both the per-item `favorable` flag and the list-level flags.
 * Click events are forwarded with the item id unchanged, while `viewEventToOutput` yields null for
 * every event.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.data.network.model.totalPrice
import com.lorlalin.shared.data.network.model.availableQuantity
import com.lorlalin.shared.data.network.model.validOptions
import com.lorlalin.shared.data.ui.AmountFactory
import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.HalfModifier
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.unboxOrZero
import extensions.orFalse

class OrderReceiptItemListTransformer(
    private val resources: Resources,
    private val formatter: PriceFormatter,
    private val settings: AppSettings
) {

    // Favorites are not offered for in-restaurant table, scan-and-pay and self-checkout orders
    private fun isOrderTypeAllowed(type: OrderType?) =
        type != OrderType.InRestaurantTableOrder
                && type != OrderType.ScanAndPayOrder
                && type != OrderType.SelfCheckoutOrder
                && settings.isMenuItemFavorites

    /**
     * A null state yields a null model. Items without an id get -1, and that -1 is also the key
     * used for the `disputeMap` lookup. `isFavorite` still requires a real id.
     */
    val stateToView: (ReceiptFeature.State?) -> OrderReceiptContract.Model? = { state ->
        state?.let { s ->
            val orderedItems = s.orderedItems
            // A null or empty list still yields a model, but with `isVisible` false and an empty
            // item list.
            val hasItems = !orderedItems.isNullOrEmpty()
            val title = resources.getString(R.string.mgn_order_receipt_order_summary_section_title)

            // A null list is treated as empty, so the map always returns a list.
            val orderReceiptItems = (orderedItems ?: emptyList()).map { item ->
                val itemId = item.id ?: -1
                // Missing fields fall back to "N/A" for the name and 1 for the quantity. The
                // discount is kept only when its value is at least 0.01, so 0.005, 0 or a negative
                // value produce no discount row.
                OrderReceiptItem(
                    id = itemId,
                    title = item.name ?: "N/A",
                    quantity = item.orderItemQuantity ?: 1,
                    labelPriceSize = item.price?.size,
                    price = AmountFactory.createMoneyAmount(item.totalPrice, formatter, null),
                    meals = AmountFactory.createPointsAmount(item.availableQuantity.toDouble(), resources),
                    isFavorite = item.id != null && s.favoriteOrderedItemsId.contains(item.id),
                    ingredients = OrderReceiptItem.OrderReceiptIngredients(
                        all = OrderMenuItemResponse.joinItemNames(item.validOptions ?: emptyList(), true),
                        whole = item.formatForModifier(HalfModifier.WHOLE),
                        leftHalf = item.formatForModifier(HalfModifier.LEFT),
                        rightHalf = item.formatForModifier(HalfModifier.RIGHT),
                    ),
                    discount = item.discount?.value
                        ?.takeIf { it >= 0.01 }
                        ?.let { value ->
                            OrderReceiptItem.ItemDiscount(
                                title = item.discount?.name.orEmpty(),
                                amount = AmountFactory.createDefaultMoneyAmount(value.unboxOrZero(), formatter)
                            )
                        },
                    favorable = isOrderTypeAllowed(s.orderType),
                    hasHalfModifier = item.hasHalfModifier(),
                    orderMenuItem = item,
                    orderItemDispute = s.disputeMap[itemId],
                    disputeStatus = when (s.disputeViewState) {
                        is DisputeContract.DisputeViewState.DisputeInProgressState -> OrderReceiptItem.DisputeStatus.PendingDispute
                        // `disputeStatus` comes from the shared `disputeViewState`, so every item
                        // gets the same status. Error and loading both map to `NoDispute`,
                        // in-progress maps to `PendingDispute`, and idle maps to
                        // `ResolvedDispute`.
                        DisputeContract.DisputeViewState.DisputeErrorState -> OrderReceiptItem.DisputeStatus.NoDispute
                        DisputeContract.DisputeViewState.DisputeIdleState -> OrderReceiptItem.DisputeStatus.ResolvedDispute
                        DisputeContract.DisputeViewState.DisputeLoadingState -> OrderReceiptItem.DisputeStatus.NoDispute
                    },
                    isReorderFlag = item.reorderFlag.orFalse(),
                    isFavoriteFlag = item.favoriteFlag.orFalse()
                )
            }

            // This is true only if at least one item has `favoriteFlag` exactly true and the order
            // type allows favorites. A null flag counts as false, so a dine-in table order is
            // false even with flagged items.
            val isAnyOfItemsFavorable = when {
                orderedItems?.any { it.favoriteFlag == true } == true && isOrderTypeAllowed(s.orderType) -> true
                else -> false
            }

            // The prompt shows when there is no customer, or the customer's `reorderFromFavorites`
            // is false, and the order type also allows favorites.
            OrderReceiptContract.Model(
                isVisible = hasItems,
                title = title,
                orderedItems = orderReceiptItems,
                isAnyOfFavoritable = isAnyOfItemsFavorable,
                showFavoritesPromptMsg = (s.customer?.let { !it.reorderFromFavorites } ?: true)
                    && isOrderTypeAllowed(s.orderType),
            )
        }
    }

    /**
     * A null event maps to null, and each click event carries the view's item id straight into the
     * matching feature event.
     */
    val viewEventToStoreEvent: (OrderReceiptContract.OrderReceiptEvent?) -> ReceiptFeature.Event? = { ev ->
        when (ev) {
            null -> null
            is OrderReceiptContract.OrderReceiptEvent.FavoriteClickedEvent ->
                ReceiptFeature.Event.FavoriteOrderItemClickedEvent(ev.id)
            is OrderReceiptContract.OrderReceiptEvent.DisputeClickedEvent ->
                ReceiptFeature.Event.DisputeOrderItemClickedEvent(ev.id)
            is OrderReceiptContract.OrderReceiptEvent.DisputeCancelClickedEvent ->
                ReceiptFeature.Event.CancelDisputeOrderItemClickedEvent(ev.id)
        }
    }

    /**
     * Every event, null included, yields no router effect.
     */
    val viewEventToOutput: (OrderReceiptContract.OrderReceiptEvent?) -> OrderReceiptRouter.ReceiptEffect? = { event ->
        null
    }
}
