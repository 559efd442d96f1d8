/*
 * Converts data between the add-money screen's view, its controller and its feature, using five
 * function-valued properties. viewStateToModel builds the render model from feature state.
 * inputToEvent and viewEventToEvent turn controller inputs and view events into feature events.
 * effectToOutput and effectToViewInput send feature effects either out to the controller or into
 * the view. Each function accepts null and returns null for any case it does not map, so a given
 * event or effect is handled by one path and ignored by the other. The card-info mapper and the
 * price formatter are shared by the model and output conversions.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import com.lorlalin.shared.data.ui.createMoneyAmount
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.presentation.widget.BalanceType
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListViewState
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.round

class AddMoneyTransformer(
    private val paymentCardInfoMapper: CardInfoMapper,
    private val numberFormatter: PriceFormatter
) {

    val viewStateToModel: (AddMoneyFeature.ViewState?) -> AddMoneyContract.AddMoneyModel? = { viewState ->
        viewState?.let {
            val card = it.card
            val paymentMethod = it.paymentMethod

            // A null state gives a null model. Otherwise the header info comes from the card when
            // there is one, then from the payment method, and falls back to an empty
            // PaymentCardInfo when both are null.
            val paymentCardInfo = when {
                card != null -> paymentCardInfoMapper.toCardInfo(card)
                paymentMethod != null -> paymentCardInfoMapper.toPaymentMethodInfo(paymentMethod)
                else -> PaymentCardInfo()
            }

            // With no selected payment, the list state gets null payments. Otherwise a single list
            // item is built from the selected method after it goes through the mapper.
            val currentCard = it.selectedPayment?.let { payment ->
                val selectedPaymentCard = paymentCardInfoMapper.toPaymentMethodInfo(payment)
                // The shown balance is the first balance typed Card. It is null when no such
                // balance exists or when the balance list itself is null.
                val balanceAmount = selectedPaymentCard.paymentBalances
                    ?.firstOrNull { balance -> balance.balanceType == BalanceType.Card }
                    ?.balance
                PaymentListViewState.PaymentListItem(
                    paymentMethod = payment,
                    // -1 marks a missing icon
                    cardIcon = when(selectedPaymentCard.icon) {
                        -1 -> null
                        else -> selectedPaymentCard.icon
                    },
                    cardTitle = selectedPaymentCard.title,
                    cardBalance = balanceAmount,
                    paymentAmount = it.selectedAmount?.let { selectedAmount ->
                        selectedAmount.createMoneyAmount(
                            format = numberFormatter
                        )
                    }
                )
            }
            // isLoading feeds both the model and the list, and needRefresh is always false here.
            // The minimum reload amount prefers the card program's minimum, then the payment
            // method program's, then zero, each passed through round(2). For example, a card whose
            // program has no minimum falls through to a payment-method minimum of 10.0.
            AddMoneyContract.AddMoneyModel(
                cardInfo = paymentCardInfo,
                paymentListViewState = PaymentListViewState(
                    payments = currentCard,
                    isLoading = it.isLoading,
                    needRefresh = false
                ),
                isLoading = it.isLoading,
                addMoneyEnabled = it.isAddingMoneyEnabled,
                minReloadAmount = card?.paymentCardProgram?.minAmount?.round(2)
                    ?: paymentMethod?.paymentCardProgram?.minAmount?.round(2) ?: 0.00.round(2),
                defaultAmount = it.defaultAmount,
                availablePaymentMethodTypes = it.availablePaymentMethodTypes,
                templateAmountValues = it.templateAmountValues
            )
        }
    }


    /**
     * Null or unlisted inputs map to null, so they produce no feature event.
     */
    val inputToEvent: (AddMoneyController.Input?) -> AddMoneyFeature.Event? = { input ->
        when (input) {
            is AddMoneyController.Input.ViewCreated -> AddMoneyFeature.Event.ViewCreatedEvent(
                input.flowData
            )
            is AddMoneyController.Input.PaymentMethodsChanged -> {
                // A change that carries no payment method becomes ConfirmEvent instead of a
                // method-change event.
                if (input.paymentMethod != null) {
                    AddMoneyFeature.Event.OnPaymentMethodChangedEvent(input.paymentMethod)
                } else {
                    AddMoneyFeature.Event.ConfirmEvent
                }
            }
            is AddMoneyController.Input.CreditCard3dsValidated -> AddMoneyFeature.Event.CreditCard3dsValidationResultEvent(
                input.result
            )
            is AddMoneyController.Input.PaymentVerifiedByExternalProvider -> AddMoneyFeature.Event.OnPaymentVerifiedByExternalProviderEvent(
                input.initialVerifyData,
                input.verificationToken
            )
            else -> null
        }
    }

    /**
     * Effects meant for the controller become outputs. Every other effect, including those handled
     * by effectToViewInput, gives null.
     */
    val effectToOutput: (AddMoneyFeature.Effect?) -> AddMoneyController.Output? = { input ->
        when (input) {
            is AddMoneyFeature.Effect.ReturnUpdatedCardEffect -> {
                val card = input.card
                // A missing first name becomes an empty string. Both the loaded and the total
                // amounts are formatted in the updated card's currency code.
                AddMoneyController.Output.CloseWithResult(
                    customerName = input.customer.first ?: "",
                    card = card,
                    loadedAmount = input.loadedAmount.createMoneyAmount(
                        format = numberFormatter,
                        currency = card.currencyCode
                    ),
                    totalAmount = card.totalAmount.createMoneyAmount(
                        format = numberFormatter,
                        currency = card.currencyCode
                    )
                )
            }
            is AddMoneyFeature.Effect.OnPaymentMethodChangeEffect -> {
                AddMoneyController.Output.GotoChangePaymentMethod(
                    paymentMethodTypes = input.availablePaymentMethodTypes,
                    selectedPaymentMethod = input.selectedPaymentMethod
                )
            }
            is AddMoneyFeature.Effect.Show3dsValidationFormEffect -> AddMoneyController.Output.Show3dSecureForm(
                html = input.html
            )
            AddMoneyFeature.Effect.ShowLoadingEffect -> {
                AddMoneyController.Output.NoInternet
            }
            is AddMoneyFeature.Effect.ErrorEffect -> AddMoneyController.Output.ShowError(
                message = input.message
            )
            AddMoneyFeature.Effect.OpenCardSelectionEffect -> AddMoneyController.Output.Cancelled
            is AddMoneyFeature.Effect.OnGiftCardGeneratedEffect -> AddMoneyController.Output.OnGiftCardGenerated(
                customerCard = input.customerCard
            )
            is AddMoneyFeature.Effect.VerifyPaymentByExternalProviderEffect -> AddMoneyController.Output.VerifyPaymentByExternalProvider(
                verifyPaymentData = input.verifyPaymentData
            )
            else -> null
        }
    }

    /**
     * Only CloseEffect and MinAmountEffect reach the view, and CloseEffect becomes EmptyEffect.
     * Every other effect yields null.
     */
    val effectToViewInput: (AddMoneyFeature.Effect?) -> AddMoneyContract.AddMoneyEffect? = {
        when (it) {
            AddMoneyFeature.Effect.CloseEffect -> AddMoneyContract.AddMoneyEffect.EmptyEffect
            is AddMoneyFeature.Effect.MinAmountEffect -> AddMoneyContract.AddMoneyEffect.MinAmountEffect(
                minReloadAmount = it.minAmount
            )
            else -> null
        }
    }

    val viewEventToEvent: (AddMoneyContract.AddMoneyEvent?) -> AddMoneyFeature.Event? = {
        when (it) {
            is AddMoneyContract.AddMoneyEvent.AddMoneyClickedEvent -> AddMoneyFeature.Event.ReloadEvent(
                amount = it.amount,
                googlePayResult = it.payResult
            )
            is AddMoneyContract.AddMoneyEvent.SelectedAmountChangedEvent -> AddMoneyFeature.Event.SelectedAmountChangedEvent(
                amount = it.amount
            )
            // Back and cancel presses produce no feature event here, because viewEventToOutput
            // turns them into controller outputs.
            AddMoneyContract.AddMoneyEvent.BackPressedEvent -> null
            AddMoneyContract.AddMoneyEvent.CancelClickedEvent -> null
            // PayClickedEvent reaches only the feature, as DismissEvent, because viewEventToOutput
            // returns null for it.
            AddMoneyContract.AddMoneyEvent.PayClickedEvent -> AddMoneyFeature.Event.DismissEvent
            is AddMoneyContract.AddMoneyEvent.GenerateCardClickedEvent -> AddMoneyFeature.Event.GenerateCardEvent(
                amount = it.amount,
                password = it.password,
                paymentCardProgram = it.paymentCardProgram,
                paymentMethod = it.paymentMethod,
                payResult = it.payResult
            )
            is AddMoneyContract.AddMoneyEvent.GooglePayInitializingResultEvent -> AddMoneyFeature.Event.GooglePayInitializingResultEvent(
                isEnabled = it.isEnabled
            )
            else -> null
        }
    }

    /**
     * Back returns to the start and cancel dismisses the screen. Every other view event, including
     * PayClickedEvent, gives null, so it is left to viewEventToEvent.
     */
    val viewEventToOutput: (AddMoneyContract.AddMoneyEvent?) -> AddMoneyController.Output? = {
        when (it) {
            AddMoneyContract.AddMoneyEvent.BackPressedEvent -> AddMoneyController.Output.ReturnToStart
            AddMoneyContract.AddMoneyEvent.CancelClickedEvent -> AddMoneyController.Output.Dismissed
            AddMoneyContract.AddMoneyEvent.PayClickedEvent -> null
            else -> null
        }
    }
}
