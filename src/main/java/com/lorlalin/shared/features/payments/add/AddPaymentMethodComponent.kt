package com.lorlalin.shared.features.payments.add

import app.di.SharedAppComponent
import app.payment.PaymentFlow
import com.lorlalin.campus.features.profile.ServiceFactory
import javax.inject.Provider

// The payment method type chooser's members of the app component.

internal val SharedAppComponent.addPaymentMethodViewModel
    get() = AddPaymentMethodViewModel(AddCardByTokenUseCase(userDataSource(), settings, io()), settings)

fun SharedAppComponent.inject(dialog: AddPaymentMethodDialog) {
    dialog.settings = settings
    // The card-entry host, as the profile's service factory builds it (kind 4).
    dialog.cardProvider = ServiceFactory(Provider { settings }, 4).get() as PaymentFlow
}
