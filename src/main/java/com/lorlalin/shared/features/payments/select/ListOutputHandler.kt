package com.lorlalin.shared.features.payments.select

import com.lorlalin.shared.features.payments.PaymentMethodsController

/**
 * Invoking this calls handleOutput on the dialog captured at construction.
 */
internal class ListOutputHandler(dialog: SelectPaymentMethodDialog) : Function1<PaymentMethodsController.Output, Unit> by (dialog::handleOutput)
