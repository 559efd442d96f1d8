package com.lorlalin.shared.features.mobile_pay

import app.di.SharedAppComponent
import com.lorlalin.shared.util.BarcodeRenderer

fun SharedAppComponent.createMobilePayViewModel() =
    MobilePayViewModel(GetCustomerCodeUseCase(userDataSource(), BarcodeRenderer(context), io()))
