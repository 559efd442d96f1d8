package com.lorlalin.shared.features.payments.freedom_pay

import app.di.SharedAppComponent

// The FreedomPay card page's member of the app component.

fun SharedAppComponent.paymentViewModel() = PaymentViewModel(GetFreedomPayDataUseCase(userDataSource(), settings, context, io()))
