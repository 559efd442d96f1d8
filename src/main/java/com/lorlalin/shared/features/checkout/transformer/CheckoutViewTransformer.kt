/*
 * Translates between three layers of the checkout feature: flow inputs and outputs, the store's
 * events, state and effects, and the CheckoutScreen2 view's model, events and effects. Each
 * conversion is a public property holding a lambda, so callers pass it around as a plain function.
 * Flow inputs and view events both go into store events through inputToEvent and
 * viewEventToStoreEvent. Store state becomes the render model through stateToView, and store
 * effects are split between flow outputs and view effects. Every lambda takes a nullable value and
 * returns null for null input, or wherever a case has no counterpart on the other side.
 */
package com.lorlalin.shared.features.checkout.transformer

import com.lorlalin.shared.data.ui.AmountFactory
import android.content.Context
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.features.checkout.CheckoutFlow
import com.lorlalin.shared.features.checkout.CheckoutScreen2
import com.lorlalin.shared.features.checkout.CheckoutView
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.NumberFormatUtils

/**
 * The Context is not kept. Only its resources and a price formatter derived from it are captured
 * at construction, and no property changes afterwards.
 */
class CheckoutViewTransformer(context: Context) {

    /**
     * Used only by effectToOutput to look up the text of error messages.
     */
    private val resources = context.resources
    /**
     * Shared by stateToView for the amount due and by effectToOutput for the minimum redemption
     * message, so both show prices in the same format.
     */
    private val currencyFormatter = context.priceFormatterFor()

    /**
     * The when is the lambda's value and has no else branch, so it must cover every CheckoutInput
     * case plus null. Adding an input type will not compile until a branch is added here.
     */
    val inputToEvent: (CheckoutFlow.CheckoutInput?) -> CheckoutContract.CheckoutEvent? =
        { input ->

            when (input) {
                is CheckoutFlow.CheckoutInput.CardLoadedEvent -> {
                    // Card id, total amount and customer card are passed through unchanged, in the
                    // order the store event's constructor expects.
                    CheckoutContract.CheckoutEvent.OnCardLoadedEvent(input.cardId, input.totalAmount, input.customerCard)
                }

                is CheckoutFlow.CheckoutInput.CurbsideDataIsChanged -> {
                    CheckoutContract.CheckoutEvent.OnCurbsideDataIsChangedEvent(input.curbsideData)
                }

                is CheckoutFlow.CheckoutInput.OnOrderPickupTimeChanged -> {
                    CheckoutContract.CheckoutEvent.OnOrderPickupTimeChanged(input.dateTime)
                }

                is CheckoutFlow.CheckoutInput.OnDeliveryTimeSlotChanged -> {
                    CheckoutContract.CheckoutEvent.OnDeliveryTimeSlotChangedEvent(input.timeSlotOrderData)
                }

                is CheckoutFlow.CheckoutInput.CancelOrderReservationEvent -> {
                    CheckoutContract.CheckoutEvent.CancelOrderReservationEvent(input.reservationCode)
                }

                is CheckoutFlow.CheckoutInput.PlaceOrderWithReservationEvent -> {
                    CheckoutContract.CheckoutEvent.OnPlaceOrderWithReservationEvent(input.reservationCode, input.reservationTime)
                }

                is CheckoutFlow.CheckoutInput.PaymentMethodsSelectedEvent -> {
                    CheckoutContract.CheckoutEvent.PaymentMethodsSelectedEvent(input.paymentMethods, input.payments, input.tableOrder)
                }

                is CheckoutFlow.CheckoutInput.CreditCard3dsResultEvent -> {
                    CheckoutContract.CheckoutEvent.CreditCard3dSecureResultEvent(input.result)
                }

                is CheckoutFlow.CheckoutInput.OnActivityResultEvent -> {
                    CheckoutContract.CheckoutEvent.OnActivityResultEvent(input.requestCode, input.resultCode, input.data)
                }

                is CheckoutFlow.CheckoutInput.OnRewardAndOfferSelected -> {
                    CheckoutContract.CheckoutEvent.OnRewardAndOfferSelectedEvent(input.discount)
                }

                is CheckoutFlow.CheckoutInput.OnDonationAdded -> {
                    CheckoutContract.CheckoutEvent.OnDonationItemsAddToBasket(input.donationMenuItems)
                }

                is CheckoutFlow.CheckoutInput.OnOfferAppliedEvent -> {
                    CheckoutContract.CheckoutEvent.OnRewardAndOfferAppliedEvent(input.tableOrder)
                }

                // Data-less inputs are matched by equality without `is`, and each maps to a store
                // event that also carries no data.
                CheckoutFlow.CheckoutInput.CloseEvent -> {
                    CheckoutContract.CheckoutEvent.OnRewardsSkippedEvent
                }

                CheckoutFlow.CheckoutInput.ResetEvent -> {
                    CheckoutContract.CheckoutEvent.OnDonationsSkippedEvent
                }

                CheckoutFlow.CheckoutInput.RetryEvent -> {
                    CheckoutContract.CheckoutEvent.OnDineInConfirmedEvent
                }

                is CheckoutFlow.CheckoutInput.OnPromoCodeScannedEvent -> {
                    CheckoutContract.CheckoutEvent.OnPromoCodeScannedEvent(input.promoCode)
                }

                is CheckoutFlow.CheckoutInput.LocationChangedInput -> {
                    CheckoutContract.CheckoutEvent.LocationChangedEvent(input.location, input.orderType, input.deliveryAddressId)
                }

                is CheckoutFlow.CheckoutInput.OnTableReferenceScannedEvent -> {
                    CheckoutContract.CheckoutEvent.TableReferenceChangedEvent(input.tableReference)
                }

                CheckoutFlow.CheckoutInput.StartEvent -> {
                    CheckoutContract.CheckoutEvent.OnRefreshEvent
                }
                CheckoutFlow.CheckoutInput.BackEvent -> {
                    CheckoutContract.CheckoutEvent.OnPaymentSwitchedEvent
                }
                CheckoutFlow.CheckoutInput.StopEvent -> {
                    // StopEvent carries no data, so the payment method for this event comes from
                    // PaymentMethod.SampleFactory.createSample() instead of the input.
                    CheckoutContract.CheckoutEvent.RegisterCardClickedEvent(PaymentMethod.SampleFactory.createSample())
                }

                is CheckoutFlow.CheckoutInput.OnPaymentVerifiedByExternalProviderInput -> {
                    // Both the initial verification data and the token are needed by the store
                    // event, so both fields are forwarded.
                    CheckoutContract.CheckoutEvent.OnPaymentVerifiedByExternalProviderEvent(
                        input.initialVerifyData,
                        input.verificationToken
                    )
                }

                // A null input produces no store event.
                null -> null
            }
        }

    /**
     * Reads the top-level state and its sub-states once, then builds a single Model. A null state
     * yields a null model.
     */
    val stateToView: (CheckoutContract.CheckoutState?) -> CheckoutScreen2.Model? =
        { state ->
            if (state == null) {
                null
            } else {
                val paymentMethodState = state.paymentMethodState
                // Null when no payment uses Google Pay, and then showGooglePay below is false.
                val googlePayment = paymentMethodState.payments.firstOrNull { payment ->
                    payment.paymentMethod.isGooglePay
                }
                // Reflects only the top-level loading flag, while isReady below also checks every
                // sub-state.
                val isLoading = state.isLoading

                val locationState = state.locationState
                val summaryState = state.summary
                val orderedItemsState = state.orderedItemsState

                // Ready only when all five loading flags are false and a location state exists.
                // For example, if only timeState is still loading, isReady is false even though
                // isLoading may already be false.
                val isReady = !state.isLoading && !paymentMethodState.isLoading && !orderedItemsState.isLoading &&
                        locationState != null && !state.timeState.isLoading && !summaryState.isLoading
                // True if either the payment methods or the summary asks for a refresh.
                val needRefresh = paymentMethodState.needRefresh || summaryState.needRefresh

                // Needs three things: a Google Pay entry, pay-with-the-app enabled, and a paid
                // amount above zero after rounding to two decimals. A paid amount that rounds to
                // 0.00 hides the button.
                val showGooglePay = googlePayment != null && paymentMethodState.isPayWithTheApp &&
                        NumberFormatUtils.roundToTwoDecimals(googlePayment.paidAmount) > 0

                val isCutlery =  state.isCutleryAndCondimentsEnabled
                // Null when either the location state or its location is missing.
                val logoUrl = locationState?.location?.logoUrl
                val placeOrderTitle = state.placeOrderTitle
                val closeEnabled = state.closeBtnEnabled
                // The amount due is formatted through the shared currency formatter, with null
                // passed as the third argument.
                val amount = AmountFactory.createMoneyAmount(summaryState.amountDue, currencyFormatter, null)
                // Counts only preOrderedItems. Entries in orderedItemsState.items are not included
                // in this number.
                val orderItems = orderedItemsState.preOrderedItems.size
                // Falls back to TakeOutOrder when the state has no order type yet.
                val orderType = state.orderType ?: OrderType.TakeOutOrder
                // Empty strings stand in for the name and table number when no location state is
                // present, so the model never receives null for either.
                val name = locationState?.location?.name ?: ""
                val tableNumber = locationState?.tableNumber ?: ""
                // The basket counts as empty only when both preOrderedItems and items are empty.
                // One item in either list makes it non-empty.
                val isEmptyBasket = orderedItemsState.preOrderedItems.isEmpty() && orderedItemsState.items.isEmpty()
                val isAddDineInItemsEnabled = state.isAddDineInItemsEnabled
                // Arguments are positional, so they must follow Model's parameter order.
                // tableNumber and name are both strings, so putting them in the wrong places would
                // still compile.
                CheckoutScreen2.Model(
                    isLoading, isReady, needRefresh, showGooglePay, isCutlery, logoUrl, placeOrderTitle,
                    closeEnabled, amount, orderItems, orderType, tableNumber, name, isEmptyBasket,
                    isAddDineInItemsEnabled
                )
            }
        }

    /**
     * The when has no else branch, so every effect type and null must be listed. Returning null
     * tells the flow there is nothing to do for that effect.
     */
    val effectToOutput: (CheckoutContract.CheckoutEffect?) -> CheckoutFlow.CheckoutOutput? =
        { effect ->

            when (effect) {
                is CheckoutContract.CheckoutEffect.OrderHasUnavailableItemsEffect -> {
                    CheckoutFlow.CheckoutOutput.ShowOrderItemOutput(effect.orderItem)
                }
                is CheckoutContract.CheckoutEffect.GotoRewardsAndOffersEffect -> {
                    // The basket, predefined discounts, selected discount and showOnPlaceOrder
                    // flag all travel together to the flow.
                    CheckoutFlow.CheckoutOutput.ShowPaymentOutput(effect.basket, effect.predefinedDiscounts, effect.selectedDiscount, effect.showOnPlaceOrder)
                }
                is CheckoutContract.CheckoutEffect.ProcessingMessageEffect -> {
                    CheckoutFlow.CheckoutOutput.ShowProcessingOutput(effect.processingMessage)
                }
                is CheckoutContract.CheckoutEffect.OrderPlacedEffect -> {
                    CheckoutFlow.CheckoutOutput.GotoTableOrderOutput(effect.location, effect.tableOrder)
                }
                is CheckoutContract.CheckoutEffect.CustomizeOrderItemForTakeOutEffect -> CheckoutFlow.CheckoutOutput.ToggleOrderItemOutput(effect.restaurantId, effect.orderItem, effect.isCurbsideFlow)
                is CheckoutContract.CheckoutEffect.CustomizeOrderItemForQuickOrderEffect -> CheckoutFlow.CheckoutOutput.RemoveOrderItemOutput(effect.restaurantId, effect.orderItem)
                is CheckoutContract.CheckoutEffect.CustomizeOrderItemForTimeSlotOrderEffect -> CheckoutFlow.CheckoutOutput.UpdateOrderItemOutput(effect.restaurantId, effect.orderItem)
                is CheckoutContract.CheckoutEffect.CustomizeOrderItemForDeliveryEffect -> CheckoutFlow.CheckoutOutput.AddOrderItemOutput(effect.restaurantId, effect.orderItem, effect.deliveryAddressId)
                is CheckoutContract.CheckoutEffect.ShowOrderItemAvailabilityEffect -> {
                    // The available times are forwarded with their time zone so the flow can
                    // interpret them.
                    CheckoutFlow.CheckoutOutput.ShowAvailabilityOutput(effect.times, effect.timeZone)
                }
                is CheckoutContract.CheckoutEffect.ShowChangeCurbsidePickupInfoDialogEffect -> CheckoutFlow.CheckoutOutput.ShowCurbsideOutput(effect.curbsideData)
                is CheckoutContract.CheckoutEffect.ClosingSoonLocationEffect -> CheckoutFlow.CheckoutOutput.CloseOutput(effect.closeType, effect.locationName)
                is CheckoutContract.CheckoutEffect.ShowDonationsEffect -> CheckoutFlow.CheckoutOutput.GotoAddDonations(effect.donationGroups)
                // This branch and the three null branches just below it give no flow output.
                // effectToViewInput turns exactly these four effects into view effects instead.
                CheckoutContract.CheckoutEffect.ClearBasketEffect -> null
                CheckoutContract.CheckoutEffect.GotoHomeEffect -> CheckoutFlow.CheckoutOutput.GotoHomeOutput
                CheckoutContract.CheckoutEffect.OpenLoyaltyTermsEffect -> CheckoutFlow.CheckoutOutput.ShowRewardsOutput
                CheckoutContract.CheckoutEffect.NavigateBackEffect -> CheckoutFlow.CheckoutOutput.ShowSuccessOutput
                is CheckoutContract.CheckoutEffect.ErrorEffect -> CheckoutFlow.CheckoutOutput.ShowMessageOutput(effect.message)
                CheckoutContract.CheckoutEffect.ShowProgressEffect -> null
                CheckoutContract.CheckoutEffect.HideLoadingEffect -> null
                CheckoutContract.CheckoutEffect.HideDialogEffect -> null
                is CheckoutContract.CheckoutEffect.GotoAddMoreItemsEffect -> {
                    // with an empty basket the flow is cleared instead of returning to the location
                    if (effect.basketEmpty) CheckoutFlow.CheckoutOutput.ClearOutput else CheckoutFlow.CheckoutOutput.GotoLocationOutput(effect.location)
                }
                is CheckoutContract.CheckoutEffect.AddPairingMenuItemEffect -> {
                    CheckoutFlow.CheckoutOutput.GotoAddPairingMenuItem(effect.location, effect.menuItemId, effect.parentGroupId)
                }
                is CheckoutContract.CheckoutEffect.AddPairingMenuGroupEffect -> {
                    CheckoutFlow.CheckoutOutput.GotoAddPairingMenuGroup(effect.location, effect.menuItemGroupId)
                }

                is CheckoutContract.CheckoutEffect.GotoAddCutleryEffect -> {
                    CheckoutFlow.CheckoutOutput.GotoAddCutlery(effect.groups, effect.location)
                }

                // Nothing sends it: the view shows the loading from the state's isLoading (ResetOutput shows the progress indicator).
                CheckoutContract.CheckoutEffect.ShowLoadingEffect -> null
                // CloseCheckoutEffect, RefreshCartEffect and GotoAddMoreItemsEffect with an empty
                // basket all end in the same ClearOutput.
                CheckoutContract.CheckoutEffect.CloseCheckoutEffect -> CheckoutFlow.CheckoutOutput.ClearOutput
                CheckoutContract.CheckoutEffect.GooglePayFailedEffect -> {
                    // The message text is resolved from resources each time the effect is mapped.
                    val message = resources.getString(R.string.mgn_error_msg_google_pay_fails)
                    CheckoutFlow.CheckoutOutput.ShowMessageOutput(message)
                }
                is CheckoutContract.CheckoutEffect.LoyaltyMinRedemptionErrorEffect -> {
                    // The resource is a format string, and its placeholder is filled with the
                    // minimum redemption amount after formatting through the shared currency
                    // formatter.
                    val format = resources.getString(R.string.mgn_format_redemption_min_amount_error_msg)
                    CheckoutFlow.CheckoutOutput.ShowMessageOutput(
                        String.format(format, currencyFormatter.formatPriceInCurrency(effect.minRedemptionAmount, null))
                    )
                }
                is CheckoutContract.CheckoutEffect.GotoSelectTimeSlotEffect -> {
                    CheckoutFlow.CheckoutOutput.GotoSelectTimeSlot(effect.locationId, effect.filter)
                }
                is CheckoutContract.CheckoutEffect.ShowOrderReservationDialogEffect -> {
                    CheckoutFlow.CheckoutOutput.PlaceOrderReservationErrorOutput(effect.reservationException)
                }
                is CheckoutContract.CheckoutEffect.ShowUpdateAppEffect -> {
                    CheckoutFlow.CheckoutOutput.PlaceOrderUpdateErrorOutput(effect.exception)
                }
                is CheckoutContract.CheckoutEffect.ModifyDonationsEffect -> {
                    CheckoutFlow.CheckoutOutput.GotoModifyDonations(effect.donationGroups, effect.donationSelectedMenuItemIds)
                }
                is CheckoutContract.CheckoutEffect.Show3dSecureFormEffect -> {
                    CheckoutFlow.CheckoutOutput.Show3dSecureForm(effect.htmlForm)
                }
                is CheckoutContract.CheckoutEffect.NavigateToChangePaymentMethodEffect -> {
                    // All five navigation parameters are forwarded unchanged to the payment
                    // methods output.
                    CheckoutFlow.CheckoutOutput.GotoPaymentMethodsOutput(
                        effect.restaurantId, effect.orderType, effect.types, effect.calcPaymentsData, effect.orderParams
                    )
                }
                // A null effect yields no output. Because the subtypes are disjoint, this branch's
                // position in the when does not change which branch matches.
                null -> null
                CheckoutContract.CheckoutEffect.OpenPaymentEffect -> CheckoutFlow.CheckoutOutput.DismissOutput
                // These three effects give no flow output, and effectToViewInput sends them to its
                // else branch, so neither side reacts to them.
                CheckoutContract.CheckoutEffect.ShowErrorDialogEffect, CheckoutContract.CheckoutEffect.ShowTimeSlotEffect, CheckoutContract.CheckoutEffect.NavigateToCutleryActivityEffect -> null
                is CheckoutContract.CheckoutEffect.ShowScanAndEarnMessageEffect -> CheckoutFlow.CheckoutOutput.RenderScanAndEarnError(effect.tableOrder)
                CheckoutContract.CheckoutEffect.RefreshCartEffect -> CheckoutFlow.CheckoutOutput.ClearOutput
                is CheckoutContract.CheckoutEffect.GotoRegisterCustomerCardEffect -> CheckoutFlow.CheckoutOutput.GotoRegisterCustomerCardOutput(effect.paymentCardProgram)
                CheckoutContract.CheckoutEffect.ExitCheckoutEffect -> CheckoutFlow.CheckoutOutput.FinishOutput
                is CheckoutContract.CheckoutEffect.ChangeOrderTypeEffect -> CheckoutFlow.CheckoutOutput.ChangeOrderTypeOutput(effect.result)
                is CheckoutContract.CheckoutEffect.ChangeDeliveryAddressEffect -> CheckoutFlow.CheckoutOutput.ChangeDeliveryAddressOutput(effect.deliveryAddressId)
                is CheckoutContract.CheckoutEffect.ChangeLocationEffect -> CheckoutFlow.CheckoutOutput.ShowSelectedLocationOutput(effect.location.name)
                // EmptyOutput is constructed, so each RefreshDataEffect yields a new instance
                // rather than a shared object.
                CheckoutContract.CheckoutEffect.RefreshDataEffect -> CheckoutFlow.CheckoutOutput.EmptyOutput()
                is CheckoutContract.CheckoutEffect.VerifyPaymentByExternalProviderEffect -> {
                    CheckoutFlow.CheckoutOutput.VerifyPaymentByExternalProviderOutput(effect.verifyPaymentData)
                }
                // Produces the same ShowPlacedOrderOutput that viewEventToOutput returns for
                // OpenOrderEvent.
                CheckoutContract.CheckoutEffect.GotoOrderHistoryEffect -> CheckoutFlow.CheckoutOutput.ShowPlacedOrderOutput
            }
        }

    /**
     * Only four effects reach the view, and everything else, including null, falls to else. A new
     * effect meant for the view must be added by hand, because the compiler will not flag its
     * absence.
     */
    val effectToViewInput: (CheckoutContract.CheckoutEffect?) -> CheckoutScreen2.CheckoutEffect? =
        { effect ->
            when (effect) {
                CheckoutContract.CheckoutEffect.ShowProgressEffect -> CheckoutScreen2.CheckoutEffect.ShowCutleryEffect
                CheckoutContract.CheckoutEffect.HideLoadingEffect -> CheckoutScreen2.CheckoutEffect.ShowOrderEffect
                CheckoutContract.CheckoutEffect.ClearBasketEffect -> CheckoutScreen2.CheckoutEffect.ShowCloseEffect
                CheckoutContract.CheckoutEffect.HideDialogEffect -> CheckoutScreen2.CheckoutEffect.NavigateBackEffect
                else -> null
            }
        }

    /**
     * No else branch is used, so every CheckoutScreen2 event plus null must be covered. A new view
     * action will not compile until it is mapped here.
     */
    val viewEventToStoreEvent: (CheckoutScreen2.CheckoutEvent?) -> CheckoutContract.CheckoutEvent? =
        { viewEvent ->
            when (viewEvent) {
                is CheckoutScreen2.CheckoutEvent.RequestedViewDataForGooglePayEvent -> CheckoutContract.CheckoutEvent.RequestedViewDataForGooglePayEvent(viewEvent.context, payButton = viewEvent.payButton)

                CheckoutScreen2.CheckoutEvent.AddCutleryEvent -> {
                    CheckoutContract.CheckoutEvent.AddCutleryClickedEvent
                }
                CheckoutScreen2.CheckoutEvent.BackEvent -> {
                    CheckoutContract.CheckoutEvent.BackPressedEvent
                }
                CheckoutScreen2.CheckoutEvent.AddDineInItemsEvent -> {
                    CheckoutContract.CheckoutEvent.AddMoreItemsClickedEvent
                }
                CheckoutScreen2.CheckoutEvent.CloseEvent -> {
                    CheckoutContract.CheckoutEvent.OnCloseClickedEvent
                }
                CheckoutScreen2.CheckoutEvent.RefreshOrderEvent -> {
                    CheckoutContract.CheckoutEvent.OnRefreshEvent
                }
                CheckoutScreen2.CheckoutEvent.ToggleGooglePayEvent -> {
                    CheckoutContract.CheckoutEvent.ToggleGooglePayEvent
                }
                // Placing the order goes to the store, which decides what happens next.
                CheckoutScreen2.CheckoutEvent.PlaceOrderEvent -> CheckoutContract.CheckoutEvent.OnPlaceOrderClickedEvent
                // This action produces no store event because viewEventToOutput turns it into a
                // flow output. Keep both lambdas in step when adding an action.
                CheckoutScreen2.CheckoutEvent.OpenOrderEvent -> null
                // A null view event produces no store event.
                null -> null
            }
        }

    /**
     * This lambda is the counterpart of viewEventToStoreEvent. Each non-null view action is routed
     * to exactly one side. OpenOrderEvent becomes an output here, and every other action returns
     * null because the store handles it.
     */
    val viewEventToOutput: (CheckoutScreen2.CheckoutEvent?) -> CheckoutFlow.CheckoutOutput? =
        { viewEvent ->
            when (viewEvent) {
                // These are the actions viewEventToStoreEvent already turns into store events.
                // They return null here so that each action is handled on one side only.
                CheckoutScreen2.CheckoutEvent.PlaceOrderEvent,
                CheckoutScreen2.CheckoutEvent.AddDineInItemsEvent,
                CheckoutScreen2.CheckoutEvent.AddCutleryEvent,
                CheckoutScreen2.CheckoutEvent.BackEvent,
                CheckoutScreen2.CheckoutEvent.CloseEvent,
                CheckoutScreen2.CheckoutEvent.RefreshOrderEvent,
                is CheckoutScreen2.CheckoutEvent.RequestedViewDataForGooglePayEvent,
                CheckoutScreen2.CheckoutEvent.ToggleGooglePayEvent -> null
                CheckoutScreen2.CheckoutEvent.OpenOrderEvent -> {
                    // The only view action that becomes a flow output directly, without passing
                    // through the store.
                    CheckoutFlow.CheckoutOutput.ShowPlacedOrderOutput
                }

                // A null view event produces no output.
                null -> null
            }

        }

}
