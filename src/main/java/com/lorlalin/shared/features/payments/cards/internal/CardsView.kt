/*
 * The contract between the cards screen and its view model. The view model exposes CardsViewState,
 * accepts CardsAction, and offers a setter for a card number. The nested state type is separate
 * from the top-level CardsViewState in this package. It carries the same fields plus a button
 * title string resource, which defaults to the register-card label.
 */
package com.lorlalin.shared.features.payments.cards.internal

import androidx.annotation.StringRes
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.network.request.CardholderData
import com.lorlalin.shared.data.ui.Customer
import app.viewmodel.ViewModelContract

internal interface CardsView : ViewModelContract<CardsView.CardsViewState, CardsView.CardsAction> {

    fun setCardNumber(cardNumber: String)

    /**
     * Every field has a default, so CardsViewState() gives a state that is not loading, has no
     * program or customer, and shows the register-card title.
     */
    data class CardsViewState(
        val isLoading: Boolean = false,
        val paymentCardProgram: PaymentCardProgram? = null,
        val forceToGenerate: Boolean = false,
        val customer: Customer? = null,
        @StringRes
        val btnTitleResId: Int = R.string.mgn_label_register_card,
    ) {
        override fun toString(): String =
            "ViewState(isLoading=$isLoading, paymentCardProgram=$paymentCardProgram, " +
                "forceToGenerate=$forceToGenerate, customer=$customer, btnTitleResId=$btnTitleResId)"
    }

    sealed class CardsAction {
        data class AddCustomerCardAction(
            val cardholderData: CardholderData,
            val setPassword: Boolean
        ) : CardsAction() {
            override fun toString(): String =
                "OnAddCustomerCardEvent(cardholderData=$cardholderData, forceToGenerate=$setPassword)"
        }

        object Dismissed : CardsAction()
    }
}
