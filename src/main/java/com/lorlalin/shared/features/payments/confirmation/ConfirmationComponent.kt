package com.lorlalin.shared.features.payments.confirmation

import app.di.SharedAppComponent

// The payment method action confirmation's member of the app component.

fun SharedAppComponent.getConfirmPaymentMethodActionViewModel() = ConfirmPaymentMethodActionViewModel(settings)
