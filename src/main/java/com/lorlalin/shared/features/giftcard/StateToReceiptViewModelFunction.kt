/*
 * Copies the sent-gift details from state into the receipt screen model. It sets completion from
 * the step and takes the surname from the customer.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.giftcard.view.SendGiftScreen

object StateToReceiptViewModelFunction : (GiftCardContract.ViewState) -> SendGiftScreen.Model {
    override fun invoke(giftState: GiftCardContract.ViewState): SendGiftScreen.Model {
        // True only when the step is Sent; at any other step the receipt is marked not done.
        val isDone = giftState.nextStep == SendGiftCardStep.Sent
        val senderName = giftState.senderName
        // A missing last name becomes an empty string, so the model never gets null here.
        val senderSurname = giftState.customer.last ?: ""
        val receiverName = giftState.receiverName
        val receiverEmail = giftState.receiverEmail
        val amount = giftState.amount
        val paidWith = giftState.paidWith
        val message = giftState.message
        val currentAsset = giftState.currentAsset
        return SendGiftScreen.Model(isDone, senderName, senderSurname, receiverName, receiverEmail, amount, paidWith, message, currentAsset)
    }
}
