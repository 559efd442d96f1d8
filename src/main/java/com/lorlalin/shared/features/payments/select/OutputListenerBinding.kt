/*
 * Gives the payment methods flow its output callback: every output the flow emits is passed
 * through ListOutputHandler to the dialog's handleOutput.
 */
package com.lorlalin.shared.features.payments.select

import com.lorlalin.shared.features.payments.PaymentMethodsFlow

internal class OutputListenerBinding(dialog: SelectPaymentMethodDialog) : PaymentMethodsFlow.InputProvider {

    val listOutput: (PaymentMethodsFlow.FlowOutput) -> Unit = ListOutputHandler(dialog)

    override fun createFlow() = listOutput
}
