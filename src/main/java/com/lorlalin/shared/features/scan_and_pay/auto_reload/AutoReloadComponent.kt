package com.lorlalin.shared.features.scan_and_pay.auto_reload

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetCustomerAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.AutoReloadUseCase
import com.lorlalin.shared.domain.usecases.scan_and_pay.GetDefaultAutoReloadParamsUseCase

// The auto reload's view model of the app component.

fun SharedAppComponent.autoReloadViewModel() = AutoReloadViewModel(
    GetCustomerAvailablePaymentMethodsUseCase(userDataSource(), io()),
    AutoReloadUseCase(userDataSource(), io()),
    GetDefaultAutoReloadParamsUseCase(settings, io()),
    utils,
    orderEventSender(),
    GetCachedCustomerUseCase(userDataSource(), io())
)
