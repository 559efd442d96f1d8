/*
 * Declares the data exchanged between the add-money screen and its view model, with no logic of
 * its own. The nested Event, ViewState and Effect types are bound as the three type arguments of
 * ViewModelContract, so any implementation of this interface must accept and produce exactly these
 * types.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import googlepay.GooglePayResult
import app.payment.VerifyPaymentData
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import com.lorlalin.shared.presentation.ViewModelContract

/**
 * Contract of the add-money screen: the events it takes, its view state and the effects it emits.
 */
interface AddMoneyFeature : ViewModelContract<AddMoneyFeature.Event, AddMoneyFeature.ViewState, AddMoneyFeature.Effect> {
    /**
     * Being a data class, it gets equals and copy, so a new state is made by copying with changed
     * fields. The card, both payment fields and selectedAmount may be null, so readers must handle
     * their absence. defaultAmount is never null.
     */
    data class ViewState(
        val isLoading: Boolean,
        val card: CustomerCard?,
        val paymentMethod: PaymentMethod?,
        val selectedPayment: PaymentMethod?,
        val selectedAmount: Double?,
        val defaultAmount: Double,
        val templateAmountValues: List<Double>,
        val availablePaymentMethodTypes: List<PaymentMethodType>,
        val isAddingMoneyEnabled: Boolean,
    )

    /**
     * Object subclasses are singletons with no data. Data-class events compare by their fields, so
     * two events with equal values are equal.
     */
    sealed class Event {
        object DismissEvent : Event()
        object ConfirmEvent : Event()
        data class OnPaymentMethodChangedEvent(val paymentMethod: PaymentMethod) : Event()
        data class ViewCreatedEvent(val flowData: AddMoneyFlowData) : Event()
        /**
         * Both fields are nullable, so a reload may carry an amount, a Google Pay result, both or
         * neither.
         */
        data class ReloadEvent(
            val amount: Double?,
            val googlePayResult: GooglePayResult?
        ) : Event()
        data class SelectedAmountChangedEvent(val amount: Double) : Event()
        data class GooglePayInitializingResultEvent(val isEnabled: Boolean) : Event()
        /**
         * initialVerifyData has the same VerifyPaymentData type that
         * VerifyPaymentByExternalProviderEffect carries, paired here with a verification token.
         */
        data class OnPaymentVerifiedByExternalProviderEvent(val initialVerifyData: VerifyPaymentData, val verificationToken: String) : Event()
        /**
         * The password and payResult may be null. The amount, card program and payment method are
         * always supplied.
         */
        data class GenerateCardEvent(
            val amount: Double,
            val password: String?,
            val paymentCardProgram: PaymentCardProgram,
            val paymentMethod: PaymentMethod,
            val payResult: GooglePayResult?
        ) : Event()

        data class CreditCard3dsValidationResultEvent(
            val result: CreditCard3dsFormResult?,
        ) : Event()
    }

    sealed class Effect {
        object ShowLoadingEffect : Effect()
        object HideLoadingEffect : Effect()
        data class ErrorEffect(val message: String) : Effect()
        object CloseEffect : Effect()
        /**
         * Carries the customer, the card and the loaded amount together in one effect.
         */
        data class ReturnUpdatedCardEffect(
            val customer: Customer,
            val card: CustomerCard,
            val loadedAmount: Double
        ) : Effect()
        data class OnPaymentMethodChangeEffect(
            val availablePaymentMethodTypes: List<PaymentMethodType>,
            val selectedPaymentMethod: PaymentMethod?
        ) : Effect()

        data class MinAmountEffect(val minAmount: Double) : Effect()
        data class VerifyPaymentByExternalProviderEffect(val verifyPaymentData: VerifyPaymentData) : Effect()
        object OpenCardSelectionEffect : Effect()
        data class Show3dsValidationFormEffect(
            val html: String,
            val message: String,
        ) : Effect()
        data class OnGiftCardGeneratedEffect(val customerCard: CustomerCard) : Effect()
    }
}
