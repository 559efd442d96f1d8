/*
 * Adapts a SelectPaymentMethodDialog into a plain function that forwards each flow output to the
 * dialog's handleOutput.
 */
package com.lorlalin.shared.features.payments.select

import com.lorlalin.shared.features.payments.PaymentMethodsFlow

internal class ListOutputHandler(dialog: SelectPaymentMethodDialog) : Function1<PaymentMethodsFlow.FlowOutput, Unit> by (dialog::handleOutput)
