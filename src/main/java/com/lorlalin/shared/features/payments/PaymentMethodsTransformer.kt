/*
 * Translates in both directions between a payment-methods screen and the payments state machine
 * behind it. Four function-typed properties route traffic: view events become either a
 * state-machine event or a flow output, state-machine effects become flow outputs, and flow inputs
 * become state-machine events. A fifth turns the state machine's view state into the screen's
 * display model, with list rows built by the injected builder. The functions keep no state of
 * their own, so callers may invoke them in any order; the four routing functions return null when
 * there is nothing to forward.
 */
package com.lorlalin.shared.features.payments

import com.lorlalin.shared.presentation.text.TextMessage

class PaymentMethodsTransformer(val filter: PaymentMethodListBuilder) {
    /**
     * Add-card clicks give null here because viewEventToOutput turns them into a flow output, so
     * each view event reaches at most one of the two sides; an action click whose payment method
     * is null is dropped through let.
     */
    val viewEventToEvent: (PaymentMethodsContract.Event?) -> PaymentsContract.Event? =
        { event ->
            when (event) {
                is PaymentMethodsContract.Event.AddCardClickedEvent -> null
                is PaymentMethodsContract.Event.BackEvent -> PaymentsContract.Event.ConfirmEvent
                is PaymentMethodsContract.Event.DoneClickedEvent -> PaymentsContract.Event.FinishEvent(event.isOk)
                is PaymentMethodsContract.Event.PaymentMethodClickedEvent -> PaymentsContract.Event.SelectPaymentMethodEvent(event.paymentMethod)
                is PaymentMethodsContract.Event.PaymentMethodActionClickedEvent -> event.paymentMethod?.let { PaymentsContract.Event.PaymentMethodActionEvent(it, event.actionId) }
                is PaymentMethodsContract.Event.ReloadEvent -> PaymentsContract.Event.BackPressedEvent
                is PaymentMethodsContract.Event.RetryEvent -> PaymentsContract.Event.CancelEvent
                // A null event passes through as null, so callers can feed an absent event without
                // checking it first.
                null -> null
            }
        }

    /**
     * Only add-card clicks leave the screen as output; every other event, null included, gives
     * null.
     */
    val viewEventToOutput: (PaymentMethodsContract.Event?) -> PaymentMethodsFlow.FlowOutput? =
        { event ->
            when (event) {
                is PaymentMethodsContract.Event.AddCardClickedEvent -> PaymentMethodsFlow.FlowOutput.DismissOutput
                else -> null
            }
        }

    val viewStateToModel: (PaymentsContract.ViewState?) -> PaymentMethodsContract.PaymentMethodsState =
        { viewState ->
            if (viewState == null) {
                // With no view state yet, the model's default values are shown.
                PaymentMethodsContract.PaymentMethodsState()
            } else {
                // A null method list is treated as empty, so the builder always receives a list;
                // the same selected ids go to both the builder and the model.
                val paymentMethodListItems =
                    filter.buildItems(
                        paymentMethods = viewState.paymentMethods ?: emptyList(),
                        selectedIds = viewState.selectedPaymentMethodIds
                    )
                // A null banner type means no banner; each of the two named types maps to its own
                // string resource.
                val bannerMessage: TextMessage? = when (viewState.paymentErrorBannerType) {
                    PaymentsContract.PaymentErrorBannerType.NoBanner -> TextMessage.ResourceTextMessage(
                        com.lorlalin.orderon.R.string.mgn_grab_and_go_select_payment_not_enough_money
                    )
                    PaymentsContract.PaymentErrorBannerType.ErrorBanner -> TextMessage.ResourceTextMessage(
                        com.lorlalin.orderon.R.string.mgn_payment_methods_msg_insufficient_funds_android
                    )
                    null -> null
                }
                // Done-button example: MakePaymentFlowData with no selected ids and not loading
                // gives false, while the same flow with one selected id and not loading gives
                // true; any other flow data is enabled unless loading.
                PaymentMethodsContract.PaymentMethodsState(
                    isLoading = viewState.isLoading,
                    listItems = paymentMethodListItems,
                    selectedIds = viewState.selectedPaymentMethodIds,
                    bannerMessage = bannerMessage,
                    isGuest = viewState.isGuest,
                    isShownAddGiftCardBtn = viewState.isShownGiftCardBtn,
                    isShownAddCreditCardBtn = viewState.isShownCreditCardBtn,
                    // Disabled while loading, or when a payment is being made without a selected method
                    isDoneBtnEnabled = !((viewState.flowData is PaymentMethodFlowData.MakePaymentFlowData && viewState.selectedPaymentMethodIds.isEmpty()) || viewState.isLoading),
                    btnDoneTitle = viewState.btnDoneTitle
                )
            }
        }

    /**
     * Null maps to null; both the other-error and server-error effects map to the same BackOutput.
     */
    val effectToOutput: (PaymentsContract.Effect?) -> PaymentMethodsFlow.FlowOutput? = { effect ->
        when (effect) {
            is PaymentsContract.Effect.FinishEffect -> PaymentMethodsFlow.FlowOutput.FinishEvent(
                effect.paymentMethods,
                effect.payments,
                effect.tableOrder
            )
            is PaymentsContract.Effect.GotoManageCustomerCardEffect -> PaymentMethodsFlow.FlowOutput.ManageCustomerCardEvent(
                customerCard = effect.customerCard
            )
            is PaymentsContract.Effect.GotoManageNewPaymentMethodEffect -> PaymentMethodsFlow.FlowOutput.ManagePaymentMethodEvent(
                effect.paymentMethod
            )
            is PaymentsContract.Effect.OnOrderPaidEffect -> PaymentMethodsFlow.FlowOutput.OnOrderPaidOutput(
                effect.tableOrder
            )
            is PaymentsContract.Effect.PerformActionOnPaymentMethodEffect -> PaymentMethodsFlow.FlowOutput.PerformActionOnPaymentMethodEvent(effect.paymentMethod, effect.actionId)
            is PaymentsContract.Effect.ResetEffect -> PaymentMethodsFlow.FlowOutput.CancelledOutput
            is PaymentsContract.Effect.ShowConnectionErrorEffect -> PaymentMethodsFlow.FlowOutput.CloseOutput
            is PaymentsContract.Effect.ShowOtherErrorEffect -> PaymentMethodsFlow.FlowOutput.BackOutput
            is PaymentsContract.Effect.ShowServerErrorEffect -> PaymentMethodsFlow.FlowOutput.BackOutput
            // DismissEffect is matched by equality rather than a type check.
            PaymentsContract.Effect.DismissEffect ->PaymentMethodsFlow.FlowOutput.CompletedOutput
            null -> null
        }
    }

    /**
     * PaymentMethodAdded carries its type and last four digits into the state-machine event; null
     * input gives null.
     */
    val inputToEvent: (PaymentMethodsFlow.FlowInput?) -> PaymentsContract.Event? = { input ->
        when (input) {
            is PaymentMethodsFlow.FlowInput.CancelledInput -> PaymentsContract.Event.RetryEvent
            is PaymentMethodsFlow.FlowInput.ClosedInput -> PaymentsContract.Event.ReloadEvent
            is PaymentMethodsFlow.FlowInput.PaymentMethodAdded -> PaymentsContract.Event.PaymentMethodAddedEvent(input.type,input.last4digits)
            null -> null
        }
    }
}
