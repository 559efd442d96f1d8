/*
 * Defines the contract between a payment-list widget and its view model. A single immutable state
 * holds the payment items, loading and refresh flags, a total amount and a pay-with-app toggle. A
 * sealed set of events carries the user's actions on a chosen payment method. getPayments exposes
 * the current items, and refresh asks for a reload.
 */
package com.lorlalin.shared.presentation.widget

import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.PaymentMethod
import app.viewmodel.ViewModelContract

interface PaymentListView : ViewModelContract<PaymentListView.PaymentListViewState, PaymentListView.PaymentListEvent> {

    fun getPayments(): List<PaymentListViewState.PaymentListItem>

    /**
     * Being sealed, a when over these events can be exhaustive without an else branch; EmptyEvent
     * is the one case with no payload.
     */
    sealed class PaymentListEvent {
        object EmptyEvent : PaymentListEvent()
        // The amount travels as a raw Double, while PaymentListItem holds an Amount, so any
        // conversion happens wherever the event is handled.
        data class PaymentAmountChangedEvent(
            val paymentMethod: PaymentMethod,
            val paymentAmount: Double
        ) : PaymentListEvent()
        data class ChangePaymentMethodClickedEvent(
            val paymentMethod: PaymentMethod,
            val paymentAmount: Double
        ) : PaymentListEvent()
        data class RegisterCardClickedEvent(
            val paymentMethod: PaymentMethod
        ) : PaymentListEvent()
        data class AddMoneyClickedEvent(
            val paymentMethod: PaymentMethod
        ) : PaymentListEvent()
        data class RemovePaymentMethodClickedEvent(
            val paymentMethod: PaymentMethod
        ) : PaymentListEvent()
        data class OnPayWithAppClickedEvent(
            val isChecked: Boolean
        ) : PaymentListEvent()
    }

    /**
     * The defaults describe a visible, idle list with a zero total, so copy() can flip one flag
     * and keep the rest.
     */
    data class PaymentListViewState(
        val payments: List<PaymentListItem>,
        val isLoading: Boolean = false,
        val needRefresh: Boolean = false,
        val totalPaymentAmount: Double = 0.0,
        val isVisible: Boolean = true,
        val isPayWithTheApp: Boolean = false
    ) {
        /**
         * Wraps one item as a one-element list (none for null). totalPaymentAmount stays 0.0, isVisible true and
         * isPayWithTheApp false, so callers needing other values must use the primary constructor.
         */
        constructor(
            payments: PaymentListItem?,
            isLoading: Boolean,
            needRefresh: Boolean
        ) : this(listOfNotNull(payments), isLoading, needRefresh)

        /**
         * Every flag defaults to false except isShowBalance, so a bare item shows its balance but
         * offers no change, add, remove or edit action.
         */
        data class PaymentListItem(
            val paymentMethod: PaymentMethod,
            val cardIcon: Int? = null,
            val cardTitle: CharSequence? = null,
            val cardBalance: CharSequence? = null,
            val paymentAmount: Amount? = null,
            val errorMessage: String? = null,
            val canChange: Boolean = false,
            val canAddMoney: Boolean = false,
            val canRemove: Boolean = false,
            val canEditAmount: Boolean = false,
            val isCustomAmount: Boolean = false,
            val isShowBalance: Boolean = true,
            val validationStatus: PaymentsManager.PaymentStatus? = null
        )
    }

    fun refresh()
}
