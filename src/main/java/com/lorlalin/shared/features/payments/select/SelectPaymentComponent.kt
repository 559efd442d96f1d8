package com.lorlalin.shared.features.payments.select

import app.di.SharedAppComponent
import com.lorlalin.shared.features.payments.paymentMethodListBuilder

// The payment method picker's member of the app component.

fun SharedAppComponent.inject(dialog: SelectPaymentMethodDialog) {
    dialog.paymentMethodListConverter = paymentMethodListBuilder()
}
