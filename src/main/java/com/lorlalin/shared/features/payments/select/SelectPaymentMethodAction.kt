/*
 * Actions the payment method selection can report: a selection with its calculated payments and
 * optional table order, an order that has been paid, or a cancellation.
 */
package com.lorlalin.shared.features.payments.select

import actions.Action
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableOrder

sealed class SelectPaymentMethodAction : Action {

    data class PaymentMethodSelected(
        val paymentMethods: List<PaymentMethod>,
        val payments: List<PaymentsManager.CalcPaymentUnit>,
        val tableOrder: TableOrder?
    ) : SelectPaymentMethodAction()

    data class OrderPaid(val tableOrder: TableOrder) : SelectPaymentMethodAction()

    object Cancelled : SelectPaymentMethodAction()
}
