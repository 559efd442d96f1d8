package com.lorlalin.shared.features.payments.select

import com.lorlalin.shared.features.payments.PaymentMethodsController

/**
 * Gives the controller its listOutput callback, which routes every output into the dialog's
 * handleOutput.
 */
internal class OutputListenerBinding(dialog: SelectPaymentMethodDialog) : PaymentMethodsController.InputProvider {

    override val listOutput: (PaymentMethodsController.Output) -> Unit = ListOutputHandler(dialog)
}
