/*
 * Defines the add-money screen's contract: the state a view model exposes, the events it accepts
 * and the one-off effects it pushes out through input. Views render AddMoneyModel, send
 * AddMoneyEvent subclasses back and react to AddMoneyEffect values such as a minimum-amount
 * notice. ViewModelContract binds the model and event types together.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.giftcard.view.CurrencyType
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListViewState
import googlepay.GooglePayResult
import app.viewmodel.ViewModelContract

@Suppress("unused")
interface AddMoneyContract :
    ViewModelContract<AddMoneyContract.AddMoneyModel, AddMoneyContract.AddMoneyEvent> {

    /**
     * Receives one-off effects alongside, not inside, the rendered model.
     */
    val input: (AddMoneyEffect) -> Unit

    /**
     * The defaults describe the screen before data arrives: not loading, add money disabled, no
     * minimum, a zero default amount, no payment method types and three zero template amounts.
     */
    data class AddMoneyModel(val cardInfo: PaymentCardInfo = PaymentCardInfo(),
                             val paymentListViewState: PaymentListViewState = PaymentListViewState(null, true, false),
                             val isLoading: Boolean = false,
                             val addMoneyEnabled: Boolean = false,
                             val minReloadAmount: Double? = null,
                             val defaultAmount: Double = 0.0,
                             val availablePaymentMethodTypes: List<PaymentMethodType> = emptyList(),
                             val templateAmountValues: List<Double> = listOf(0.0, 0.0, 0.0)) {
        override fun toString() = "Model(cardInfo=$cardInfo, paymentListViewState=$paymentListViewState, isLoading=$isLoading, addMoneyEnabled=$addMoneyEnabled, minReloadAmount=$minReloadAmount, defaultAmount=$defaultAmount, availablePaymentMethodTypes=$availablePaymentMethodTypes, templateAmountValues=$templateAmountValues)"
    }

    sealed class AddMoneyEvent {
        /**
         * payResult defaults to null when no Google Pay result comes with the click.
         */
        data class AddMoneyClickedEvent(val amount: Double, val currencyType: CurrencyType, val payResult: GooglePayResult? = null) : AddMoneyEvent()
        data class GenerateCardClickedEvent(val amount: Double, val password: String?, val paymentCardProgram: PaymentCardProgram, val paymentMethod: PaymentMethod, val payResult: GooglePayResult? = null) : AddMoneyEvent() {
            override fun toString() = "GenerateCardClickEvent(amount=$amount, password=$password, paymentCardProgram=$paymentCardProgram, paymentMethod=$paymentMethod, payResult=$payResult)"
        }
        /**
         * Reports whether Google Pay initialization enabled it; the default is false.
         */
        data class GooglePayInitializingResultEvent(val isEnabled: Boolean = false) : AddMoneyEvent()
        data class SelectedAmountChangedEvent(val amount: Double, val currencyType: CurrencyType) : AddMoneyEvent()
        object BackPressedEvent : AddMoneyEvent()
        object PayClickedEvent : AddMoneyEvent()
        object CancelClickedEvent : AddMoneyEvent()
    }

    sealed class AddMoneyEffect {
        /**
         * Carries the minimum reload amount to the view as an effect rather than as model state.
         */
        data class MinAmountEffect(val minReloadAmount: Double) : AddMoneyEffect()
        object EmptyEffect : AddMoneyEffect()
    }
}
