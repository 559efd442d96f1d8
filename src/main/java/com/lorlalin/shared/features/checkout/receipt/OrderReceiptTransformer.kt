/*
 * Maps the receipt feature's state, view events and store effects for the receipt screen.
 * stateToView builds the screen model and derives the loyalty headline, the check-in banner flag
 * and time visibility from the order type. View events are split between two mappers: the router
 * mapper acts only on retry, and the store mapper handles feedback and rating. effectToOutput
 * turns store effects into router effects. None of these when expressions has an else branch, so a
 * new event or effect subtype must get a branch here before the code compiles.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderStatus
import com.lorlalin.shared.data.network.model.OrderType

class OrderReceiptTransformer(private val resources: Resources) {
    val stateToView: (ReceiptFeature.State?) -> ReceiptContract.Model? = { state ->
        state?.run {
            val orderType = orderType
            // The loyalty test below looks only at the first check's payments and matches any
            // payment whose method contains "LoyaltyCard". A null order, check or payment list
            // gives false.
            val tableOrder = tableOrder
            // Table orders paid with a loyalty card show the redemption headline
            val isLoyaltyTokenApplied = orderType == OrderType.InRestaurantTableOrder && tableOrder?.firstCheck?.checkPayments?.any { it.paymentMethod?.contains("LoyaltyCard") == true } == true
            // This uses the same three-part condition as the check-in message in
            // OrderReceiptTimeTransformer, so the banner and the time row agree.
            val isCheckInBanner = orderType == OrderType.TakeOutOrder && state.location?.isFireOnCheckEnabled() == true && state.orderStatus == OrderStatus.CONFIRMATION_REQUIRED

            // The headline is null unless a loyalty payment was found, so the model gets a
            // headline only for loyalty-paid table orders.
            val defaultHeadlineMessage = resources.getString(R.string.mgn_order_receipt_dinein_redemption_head_msg).takeIf { isLoyaltyTokenApplied }

            // showTime is false only for table orders, which matches the hidden time row in
            // OrderReceiptTimeTransformer.
            ReceiptContract.Model(
                isLoading = isLoading,
                customerName = customer?.first,
                tagLine = tagLine,
                showRateApp = showRateApp,
                isRequiredCheckIn = isCheckInBanner,
                isRateAppExpandable = isRateAppExpandable,
                isApexLockerEnabled = isApexLockerEnabled,
                orderState = orderState,
                pickupCode = pickupCode,
                barcode = barcode,
                offerEntryNum = tableOrder?.offerEntryNum,
                orderId = orderId,
                processingMessage = processingMessage,
                defaultHeadlineMessageText = defaultHeadlineMessage,
                showTime = orderType != OrderType.InRestaurantTableOrder,
                tableOrder = tableOrder
            )
        }
    }

    /**
     * Only RetryClickEvent reaches the router, as GoBackEffect; the feedback and rating events
     * return null here and are handled by viewEventToStoreEvent instead.
     */
    val viewEventToOutput: (ReceiptContract.ReceiptEvent?) -> OrderReceiptRouter.ReceiptEffect? = { viewEvent ->
        when (viewEvent) {
            ReceiptContract.ReceiptEvent.RetryClickEvent -> OrderReceiptRouter.ReceiptEffect.GoBackEffect
            null -> null
            ReceiptContract.ReceiptEvent.OnCloseFeedbackEvent -> null
            is ReceiptContract.ReceiptEvent.OnExpandFeedbackEvent -> null
            is ReceiptContract.ReceiptEvent.SubmitFeedbackEvent -> null
            is ReceiptContract.ReceiptEvent.SubmitRatingChangedEvent -> null
        }
    }

    /**
     * This is the other half of the split: retry gives no store event, and each feedback or rating
     * event is forwarded with its rating and text.
     */
    val viewEventToStoreEvent: (ReceiptContract.ReceiptEvent?) -> ReceiptFeature.Event? = { viewEvent ->
        when (viewEvent) {
            null -> null
            ReceiptContract.ReceiptEvent.RetryClickEvent -> null
            // Closing the feedback panel is sent to the store as a contact-support event.
            ReceiptContract.ReceiptEvent.OnCloseFeedbackEvent -> ReceiptFeature.Event.OnContactSupportEvent
            is ReceiptContract.ReceiptEvent.SubmitRatingChangedEvent -> ReceiptFeature.Event.OnSubmitRatingChangedEvent(viewEvent.currentRating)
            is ReceiptContract.ReceiptEvent.SubmitFeedbackEvent -> ReceiptFeature.Event.OnSubmitFeedbackEvent(viewEvent.rating, viewEvent.feedbackText)
            is ReceiptContract.ReceiptEvent.OnExpandFeedbackEvent -> ReceiptFeature.Event.OnExpandRateEvent(viewEvent.rating)
        }
    }

    /**
     * Each store effect maps to exactly one router effect, and a null effect gives null. A
     * ShowToastEffect with a null message becomes ShowError with an empty string.
     */
    val effectToOutput: (ReceiptFeature.Effect?) -> OrderReceiptRouter.ReceiptEffect? = { effect ->
        when (effect) {
            null -> null
            is ReceiptFeature.Effect.ShowToastEffect -> OrderReceiptRouter.ReceiptEffect.ShowError(effect.message ?: "")
            // Several router effects carry names unlike their store effects, for example
            // NavigateToHomeEffect becomes ReloadReceipt and ShowMenuEffect becomes
            // ShowSuccessEffect. What happens on screen depends on how the router handles the
            // router-side effect.
            ReceiptFeature.Effect.NavigateToHomeEffect -> OrderReceiptRouter.ReceiptEffect.ReloadReceipt
            is ReceiptFeature.Effect.NavigateToCheckInFlowEffect -> OrderReceiptRouter.ReceiptEffect.NavigateToCheckInFlowEffect(effect.restaurantId, effect.orderId)
            is ReceiptFeature.Effect.NavigateToMapEffect -> OrderReceiptRouter.ReceiptEffect.NavigateToMap(effect.coordinates)
            is ReceiptFeature.Effect.SendFeedBackEffect -> OrderReceiptRouter.ReceiptEffect.SendFeedBackOutput(effect.orderNumber, effect.restaurantId, effect.restaurantName, effect.time, effect.orderType, effect.curbsideInfo, effect.customerMessage, effect.rating, effect.needFromCustomerAdditionalDetails, effect.isShowBadMarkExplanation)
            ReceiptFeature.Effect.ShowMenuEffect -> OrderReceiptRouter.ReceiptEffect.ShowSuccessEffect
            ReceiptFeature.Effect.ShowSupportEffect -> OrderReceiptRouter.ReceiptEffect.DismissEffect
            // NavigateBackEffect closes the receipt rather than returning GoBackEffect, which is
            // used only for retry.
            ReceiptFeature.Effect.NavigateBackEffect -> OrderReceiptRouter.ReceiptEffect.CloseReceiptEffect
            ReceiptFeature.Effect.ShowPickupCodeEffect -> OrderReceiptRouter.ReceiptEffect.ShowFeedbackEffect
            is ReceiptFeature.Effect.NavigateToOrderItemDisputeEffect -> OrderReceiptRouter.ReceiptEffect.NavigateToOrderItemDisputeOutput(effect.orderItem, effect.restaurantId)
            is ReceiptFeature.Effect.NavigateToRateAppEffect -> OrderReceiptRouter.ReceiptEffect.HideLoadingEffect
        }
    }
}
