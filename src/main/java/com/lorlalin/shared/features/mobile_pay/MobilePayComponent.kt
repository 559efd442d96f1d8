package com.lorlalin.shared.features.mobile_pay

import app.di.SharedAppComponent
import com.lorlalin.shared.util.BarcodeRenderer

// The mobile pay view model of the app component.

fun SharedAppComponent.createMobilePayViewModel() =
    MobilePayViewModel(GetCustomerCodeUseCase(userDataSource(), BarcodeRenderer(context), io()))
