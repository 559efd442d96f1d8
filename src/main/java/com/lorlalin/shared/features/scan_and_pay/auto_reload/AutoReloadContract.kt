/*
 * Defines the messages exchanged by an auto-reload screen's view model. They are bound together as
 * the three type arguments of ViewModelContract: events coming in, one immutable state snapshot,
 * and one-shot effects going out. Events carry the card to set up, the user's amount and payment
 * choices, and save or cancel requests. Effects report errors, ask for a payment method change, or
 * hand back an updated card.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.giftcard.view.CurrencyType
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.presentation.ViewModelContract

interface AutoReloadContract : ViewModelContract<AutoReloadContract.AutoReloadEvent, AutoReloadContract.ViewState, AutoReloadContract.AutoReloadEffect>
{
    sealed class AutoReloadEvent
    {
        // Carries the card whose auto-reload settings the screen works on.
        data class InitializeEvent(val card: CustomerCard) : AutoReloadEvent()

        object OpenEvent : AutoReloadEvent()

        object CancelEvent : AutoReloadEvent()

        object SaveEvent : AutoReloadEvent()

        data class OnCreditCardAddedEvent(val type: AddPaymentMethodType) : AutoReloadEvent()

        // The amount is a plain Double; its unit is known only from currencyType.
        data class SelectedAmountChangedEvent(val amount: Double,
                                              val currencyType: CurrencyType) : AutoReloadEvent()

        // Threshold and reload amount are nullable, so a receiver has to handle either being
        // absent.
        data class ConfirmAutoReloadEvent(val autoReloadEnabled: Boolean,
                                          val balanceThreshold: Double?,
                                          val reloadAmount: Double?) : AutoReloadEvent()

        data class OnPaymentChangedEvent(val paymentMethod: PaymentMethod) : AutoReloadEvent()
    }

    /**
     * Apart from the two Boolean flags, every field is nullable and may be absent in a given
     * state.
     */
    data class ViewState(val isLoading: Boolean,
                         val card: CustomerCard?,
                         val paymentMethod: PaymentMethod?,
                         val availablePaymentMethodType: PaymentMethodType?,
                         val defaultAutoReloadAmounts: DefaultAutoReloadAmounts?,
                         val needRefreshPaymentMethods: Boolean,
                         val autoReloadAmount: Amount?)

    /**
     * Holds separate minimum, default and preset-list values for the reload amount and for the
     * balance threshold.
     */
    data class DefaultAutoReloadAmounts(
        val minAmount: Double,
        val defaultAutoReloadAmount: Double,
        val minThresholdAmount: Double,
        val defaultThresholdAmount: Double,
        val templateAutoReloadAmountValues: List<Double>,
        val templateThresholdAmountValues: List<Double>)

    sealed class AutoReloadEffect
    {
        object IdleEffect : AutoReloadEffect()

        data class ErrorEffect(val message : String): AutoReloadEffect()

        // customer is nullable while amount is not, so the amount arrives even when no customer is
        // known.
        data class ReturnUpdatedCardEffect(val card: CustomerCard,
                                           val customer: Customer?,
                                           val amount: Double) : AutoReloadEffect()

        // selectedPayment is nullable, so a change can be requested with no current selection.
        data class OnPaymentMethodChangeEffect(val paymentMethodType: PaymentMethodType,
                                               val selectedPayment: PaymentMethod?) : AutoReloadEffect()
    }
}
