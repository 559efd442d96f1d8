/*
 * Drives the Grab and Go screen by loading the payment methods the user can pay with, keeping the
 * selected one in view state and requesting a QR code for it. handleEvent either starts use case
 * flows or pushes a ready-made state. toViewState turns results into view state and toEffect turns
 * them into one-off effects. Meal-plan balances are filtered out of every payment list.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.network.model.PlanType
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.SubscribeNotificationUseCase
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandRequest
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandResult
import com.lorlalin.shared.features.grab_and_go.select_payment.GetAvailablePaymentsForBrandUseCase
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.BalanceType
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.BarcodeRenderer
import com.lorlalin.shared.util.LocalizedMeasureFormatter
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class GrabAndGoViewModel(
    private val cachedCustomerUseCase: GetCachedCustomerUseCase,
    private val selectPaymentUseCase: GetAvailablePaymentsForBrandUseCase,
    private val qrCodeUseCase: GetGrabAndGoQrCodeUseCase,

    subscribeNotificationUseCase: SubscribeNotificationUseCase,
    private val cardInfoConverter: CardInfoMapper,
    private val dataObserver: LocalizedMeasureFormatter,
    barcodeRenderer: BarcodeRenderer,
    private val appSettings: AppSettings
) : BaseViewModel<GrabAndGoEvent, GrabAndGoViewState, GrabAndGoEffect>() {

    override fun handleEvent(event: GrabAndGoEvent) {
        when (event) {
            is GrabAndGoEvent.OnInitEvent -> {
                // The start data decides whether payments are loaded for a specific brand or with
                // none.
                when (val flowData = event.flowData) {
                    is GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoWithBrandFlowData ->
                        loadPayments(flowData.brand)
                    GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoFlowData -> loadPayments(null)
                }
                // The cached customer is fetched alongside the payment list, and its results go to
                // CachedCustomerCollector.
                launchFlowUseCase(cachedCustomerUseCase, Unit, CachedCustomerCollector(this))
            }
            GrabAndGoEvent.EmptyEvent -> {
                // Nothing is requested when no method is selected; otherwise the QR code result
                // later clears loading and becomes a NavigateToQrCodeEffect through toEffect.
                getViewState().selectedPaymentMethod?.paymentMethod?.let {
                    launchFlowUseCase(
                        qrCodeUseCase,
                        GetGrabAndGoQrCodeRequest(it),
                        EventForwarder(this)
                    )
                }
            }
            is GrabAndGoEvent.OnPaymentMethodSelectedEvent -> {
                // Selection is applied locally without a use case: the new state is wrapped in
                // UpdateViewState, so toViewState returns it unchanged.
                val newState = getViewState().copy(
                    selectedPaymentMethod = event.paymentMethod.toPaymentCardInfo()
                )
                applyResult(Result.Success(UpdateViewState(newState)))
            }
            is GrabAndGoEvent.PaymentMethodAddedEvent -> {
                // After a method is added, the list is reloaded without a brand using the same
                // meal-plan filter, and the collector is given the added type and last four
                // digits.
                launchFlowUseCase(
                    selectPaymentUseCase,
                    GetAvailablePaymentsForBrandRequest(
                        selectedBrand = null,
                        filter = ::paymentsFilter
                    ),
                    PaymentMethodAddedCollector(
                        this,
                        event.type,
                        event.last4digits
                    )
                )
            }
        }
    }

    /**
     * Loading results and unrecognised success data give null, so they produce no effect.
     */
    override fun toEffect(result: Result<*>): GrabAndGoEffect? {
        // Server errors show their description, connection errors give NoEffect, and any other
        // error shows its localized message or the text Unknown Exception.
        return when (result) {
            is Result.Success -> when (val data = result.data) {
                is GetGrabAndGoQrCodeResult -> GrabAndGoEffect.NavigateToQrCodeEffect(data.data)
                is GrabAndGoEffect -> data
                else -> null
            }
            is Result.Error -> when (val e = result.exception) {
                is ServerException -> GrabAndGoEffect.ErrorEffect(
                    TextMessage.CharSequenceTextMessage(
                        charSequence = e.errorDescription
                    )
                )
                is ConnectionException -> GrabAndGoEffect.NoEffect
                else -> GrabAndGoEffect.ErrorEffect(
                    TextMessage.CharSequenceTextMessage(e.localizedMessage ?: "Unknown Exception")
                )
            }
            is Result.Loading -> null
        }
    }

    override fun toViewState(result: Result<*>): GrabAndGoViewState {
        // A fresh payment list builds a new state instead of copying, so any fields not named here
        // take their defaults; success data not matched below throws, so each new result type must
        // be added.
        return when (result) {
            is Result.Success -> when (val data = result.data) {
                is GetAvailablePaymentsForBrandResult -> GrabAndGoViewState(
                    isLoading = false,
                    selectedPaymentMethod = data.selectedPaymentMethod?.toPaymentCardInfo(),
                    paymentMethods = data.paymentMethods
                )
                is GetGrabAndGoQrCodeResult -> getViewState().copy(
                    isLoading = false
                )
                is UpdateViewState -> data.viewState
                is OnPaymentsAddedResult -> {
                    val last4Digits = data.last4digits
                    // A card is auto-selected only when a credit card was added and its last four
                    // digits are known.
                    if (last4Digits != null && data.type == AddPaymentMethodType.CREDIT_CARD) {
                        // Picks the first credit method whose number ends with those digits, and a
                        // missing number never matches; for example, digits 4242 match a number
                        // ending in 4242 but not one ending in 4241.
                        val method = data.payments.firstOrNull {
                            it.isCredit && it.cardNumber?.endsWith(last4Digits) ?: false
                        }
                        getViewState().copy(
                            selectedPaymentMethod = when (method) {
                                // If no card matches, the earlier selection stays.
                                null -> getViewState().selectedPaymentMethod
                                else -> method.toPaymentCardInfo()
                            },
                            isLoading = false
                        )
                    } else {
                        // Other additions only clear the loading flag and keep the current
                        // selection.
                        getViewState().copy(isLoading = false)
                    }
                }
                else -> throw IllegalArgumentException("Success is not handled for data = $data")
            }
            is Result.Error -> getViewState().copy(
                isLoading = false
            )
            is Result.Loading -> getViewState().copy(
                isLoading = true
            )
        }
    }

    /**
     * Carries an already built state through applyResult, and toViewState returns it as is.
     */
    data class UpdateViewState(val viewState: GrabAndGoViewState)

    /**
     * Refreshed payment list plus the type and last four digits of the method just added, which
     * toViewState uses to pick the new card.
     */
    data class OnPaymentsAddedResult(
        val payments: List<PaymentMethod>,
        val type: AddPaymentMethodType,
        val last4digits: String?
    )

    /**
     * Falls back to a default state while viewState holds no value, so copies never start from
     * null.
     */
    private fun getViewState() = viewState.value ?: GrabAndGoViewState()

    private fun loadPayments(brand: SelectedBrand?) {
        val request = GetAvailablePaymentsForBrandRequest(
            selectedBrand = brand,
            filter = ::paymentsFilter
        )
        launchFlowUseCase(selectPaymentUseCase, request, FlowCollector { applyResult(it) })
    }

    // Leaves out payment methods whose first balance belongs to a meal plan
    private fun paymentsFilter(paymentMethod: PaymentMethod): Boolean {
        // A method with no balances, no first-balance plan or no plan type is kept, since null
        // never equals Meals.
        return paymentMethod.balances?.firstOrNull()?.plan?.planType != PlanType.Meals
    }

    private fun PaymentMethod.toPaymentCardInfo() : PaymentListView.PaymentListViewState.PaymentListItem {
        this.let {
            val paymentMethodInfo = cardInfoConverter.toPaymentMethodInfo(it)

            // An icon value of -1 becomes a null icon, and the balance shown is the first one of
            // type Card, or null when there is none.
            return PaymentListView.PaymentListViewState.PaymentListItem(
                paymentMethod = it,
                cardIcon = paymentMethodInfo.icon.takeIf { it != -1 },
                cardTitle = paymentMethodInfo.title,
                cardBalance = paymentMethodInfo.paymentBalances?.find { paymentBalanceItem ->
                    paymentBalanceItem.balanceType == BalanceType.Card
                }?.balance
            )
        }
    }
}
