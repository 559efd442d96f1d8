/*
 * Builds the main send-gift view model from state. Most fields are copied straight across. The
 * payment area comes from the selected payment method, which the transformer's card settings turn
 * into a title, icon, balance and a formatted amount. The transformer also supplies the number
 * formatter.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.presentation.widget.BalanceType
import com.lorlalin.shared.presentation.widget.PaymentListView

class StateToSendGiftViewModelFunction(val transformer: SendGiftCardTransformer) : (GiftCardContract.ViewState) -> SendGiftView.SendGiftModel {
    override fun invoke(giftState: GiftCardContract.ViewState): SendGiftView.SendGiftModel {
        // Home-step flag; any other step gives false.
        val isHomeStep = giftState.nextStep == SendGiftCardStep.Home
        val isLoading = giftState.isLoading
        val btnSendAddressEnabled = giftState.btnSendAddressEnabled
        val customer = giftState.customer
        val cardPics = giftState.cardPics
        val daysOffset = giftState.daysOffset
        val defaultAmount = giftState.defaultAmount

        val paymentMethod = giftState.paymentMethodViewState.paymentMethod
        // Payments is a single item or null: with no selected method there is no item. The list
        // shows loading only while state is loading and no method is selected yet, so once a
        // method exists the spinner stops even if state is still loading.
        val paymentListViewState = PaymentListView.PaymentListViewState(
            payments = paymentMethod?.let { payment ->
                val cardInfo = transformer.cardSettings.toPaymentMethodInfo(payment)
                val title = cardInfo.title
                // -1 stands for a card without an icon
                val icon = cardInfo.icon.takeIf { it != -1 }
                // Takes the first balance of type Card. The balance is null when the list is null
                // or has no card balance.
                val balance = cardInfo.paymentBalances?.find { it.balanceType == BalanceType.Card }?.balance
                // The payment amount is formatted from state's amount each time, not from the card
                // info.
                val amount = AmountFactory.createMoneyAmount(giftState.amount, transformer.numberFormatter, null)
                PaymentListView.PaymentListViewState.PaymentListItem(
                    paymentMethod = payment,
                    cardTitle = title,
                    cardIcon = icon,
                    cardBalance = balance,
                    paymentAmount = amount
                )
            },
            isLoading = giftState.isLoading && giftState.paymentMethodViewState.paymentMethod == null,
            false
        )
        val currentAsset = giftState.currentAsset
        // Animation data passes straight through from state's cardAnimation.
        val chosenListCardRect = giftState.cardAnimation.chosenListCardRect
        val visibilityPrimaryCardAnimation = giftState.cardAnimation.primaryCardAnimationStart
        // Arguments are positional, so their order must match the SendGiftModel constructor
        // parameters.
        val outputModel = SendGiftView.SendGiftModel(
            isHomeStep,
            isLoading,
            btnSendAddressEnabled,
            customer,
            paymentListViewState,
            defaultAmount,
            cardPics,
            daysOffset,
            currentAsset,
            chosenListCardRect,
            visibilityPrimaryCardAnimation
        )
        return outputModel
    }
}
