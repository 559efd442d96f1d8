/*
 * Translates each order-history store effect into the matching HistoryFlow output, copying the
 * effect's fields across by name. Effects that carry data become new output instances, while
 * data-free effects map to singleton outputs. A few outputs are named differently from their
 * effects: for example, the time-slot reorder effect becomes ShowTimeSlotSelectionOutput, and
 * ConfirmLocationEffect becomes ShowConfirmLocationDialogOutput. A null effect yields null, so no
 * output is produced for it.
 */
package com.lorlalin.shared.features.history.contracts

import com.lorlalin.shared.features.history.contracts.HistoryFlow.Output
import com.lorlalin.shared.features.history.contracts.OrderHistoryContract.OrderHistoryEffect
import kotlin.jvm.internal.Lambda

/**
 * As an object, it holds no state, so the same instance handles every effect.
 */
internal object EffectsObserverMapping : Lambda<Output?>(1), (OrderHistoryEffect?) -> Output? {
    override fun invoke(p1: OrderHistoryEffect?): Output? {
        // The when has no else branch, so it must list every effect subtype plus null, and a new
        // effect type will not compile until a branch is added. SendFeedBackEffect's
        // customerMessage is passed on as message. ShowHelp takes its three arguments
        // positionally, so their order must match its constructor.
        return when (val event = p1) {
            is OrderHistoryEffect.CurbsideReadyMessageEffect -> Output.CurbsideReadyMessageOutput(
                message = event.message,
            )
            is OrderHistoryEffect.DismissDialogEffect -> Output.DismissDialogOutput
            is OrderHistoryEffect.ShowPayCheckOrderSummaryEffect -> Output.ShowPayCheckOrderSummaryOutput(
                restaurant = event.restaurant,
                tableOrder = event.tableOrder,
            )
            is OrderHistoryEffect.ShowTimeSlotSelectionForReorderEffect -> Output.ShowTimeSlotSelectionOutput(
                restaurantId = event.restaurantId,
                deliveryPoint = event.deliveryPoint,
            )
            is OrderHistoryEffect.ShowReceiptEffect -> Output.ShowReceiptOutput(
                restaurant = event.restaurant,
                tableOrder = event.tableOrder,
            )
            is OrderHistoryEffect.ShowOrderSummaryEffect -> Output.ShowOrderSummaryOutput(
                location = event.location,
                orderType = event.orderType,
                deliveryAddressId = event.deliveryAddressId,
                isCurbsideFlow = event.isCurbsideFlow,
                basketItemCount = event.basketItemCount,
                orderItemCount = event.orderItemCount,
            )
            is OrderHistoryEffect.ShowHelpEffect -> Output.ShowHelp(event.orderNumber, event.restaurantName, event.time)
            is OrderHistoryEffect.ErrorEffect -> Output.ErrorOutput(
                message = event.message,
            )
            is OrderHistoryEffect.SendFeedBackEffect -> Output.SendFeedBackOutput(
                orderNumber = event.orderNumber,
                restaurantId = event.restaurantId,
                restaurantName = event.restaurantName,
                time = event.time,
                orderType = event.orderType,
                curbsideInfo = event.curbsideInfo,
                message = event.customerMessage,
                rating = event.rating,
                needFromCustomerAdditionalDetails = event.needFromCustomerAdditionalDetails,
                isShowBadMarkExplanation = event.isShowBadMarkExplanation,
            )
            is OrderHistoryEffect.AskToChangeLocationEffect -> Output.AskToChangeLocationOutput(
                restaurantName = event.restaurantName,
            )
            // These two effects carry no data and are matched by value rather than by type, each
            // mapping to a fixed output.
            OrderHistoryEffect.ShowFeedbackFormEffect -> Output.ShowFeedbackFormOutput
            OrderHistoryEffect.NavigateBackEffect -> Output.NavigateBackOutput
            is OrderHistoryEffect.ConfirmLocationEffect -> Output.ShowConfirmLocationDialogOutput(
                location = event.location,
            )
            is OrderHistoryEffect.ShowNameOrderDialogEffect -> Output.ShowNameOrderDialogOutput(
                orderId = event.orderId,
            )
            is OrderHistoryEffect.ShowRemovedFromFavoriteOrderEffect -> Output.ShowRemovedFavoriteOrderOutput(
                orderId = event.orderId,
            )
            is OrderHistoryEffect.ShowAddFavoriteOrderEffect -> Output.ShowAddFavoriteOrderOutput(
                orderId = event.orderId,
            )
            is OrderHistoryEffect.GotoPayOrderEffect -> Output.GotoPayOrderOutput(
                orderHistory = event.orderHistory,
            )
            // A null input, which the nullable signature allows, returns null instead of an
            // output; branch order does not matter, since each case appears once.
            null -> null
            is OrderHistoryEffect.ShowFavoriteOrderDetailsEffect -> Output.ShowFavoriteOrderDetailsOutput(
                restaurant = event.restaurant,
                tableOrder = event.tableOrder,
            )
        }
    }
}
