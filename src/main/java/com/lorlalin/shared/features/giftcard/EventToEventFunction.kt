/*
 * Translates send-gift view events into store events. The data event is packed into send
 * parameters, a few fixed events map one-to-one, and the amount and Google Pay results carry their
 * values along. Invalid input and null produce no event.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.giftcard.usecase.SendGiftCardParams
import com.lorlalin.shared.features.giftcard.view.SendGiftView

object EventToEventFunction : (SendGiftView.ViewEvent?) -> GiftCardContract.GiftCardEvent? {

    /**
     * The when has no else branch, so each new view event type needs a branch here before this
     * compiles. The send parameters take their values from the view event, except the payment
     * method and payment unit, which are built fresh with their default constructors.
     */
    override fun invoke(viewEvent: SendGiftView.ViewEvent?) = when (viewEvent) {
        is SendGiftView.ViewEvent.GiftSendDataEvent -> GiftCardContract.GiftCardEvent.SendEvent(
            SendGiftCardParams(
                deliveryDate = viewEvent.deliveryDate,
                amount = viewEvent.amount,
                currencyType = viewEvent.currencyType,
                message = viewEvent.message,
                senderEmail = viewEvent.senderEmail,
                senderName = viewEvent.senderName,
                receiverEmail = viewEvent.receiverEmail,
                receiverName = viewEvent.receiverName,
                paymentMethod = PaymentMethod(),
                asset = viewEvent.asset,
                paymentUnit = PaymentData.PaymentUnit(),
                googlePayResult = viewEvent.googlePayResult
            )
        )

        SendGiftView.ViewEvent.ContinueEvent -> GiftCardContract.GiftCardEvent.BackClickedEvent
        SendGiftView.ViewEvent.BackEvent -> GiftCardContract.GiftCardEvent.SendClickedEvent
        SendGiftView.ViewEvent.DismissEvent -> GiftCardContract.GiftCardEvent.ScreenStartedEvent
        SendGiftView.ViewEvent.GooglePayRetryEvent -> GiftCardContract.GiftCardEvent.CloseClickedEvent
        SendGiftView.ViewEvent.DateClickedEvent -> GiftCardContract.GiftCardEvent.DateClickedEvent
        is SendGiftView.ViewEvent.SelectedAmountChangedEvent -> GiftCardContract.GiftCardEvent.GiftAmountChangedEvent(
            viewEvent.amount
        )
        // Invalid-value and minimum-amount errors are dropped here and never reach the store, as
        // is null.
        SendGiftView.ViewEvent.InvalidValueEvent, is SendGiftView.ViewEvent.ErrorInvalidMinAmountEvent, null -> null
        is SendGiftView.ViewEvent.GooglePayInitializingResultEvent -> GiftCardContract.GiftCardEvent.GooglePayInitializingResultEvent(
            viewEvent.isEnabled
        )
    }
}
