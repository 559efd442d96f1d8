package com.lorlalin.shared.features.location.order_flow

import app.di.SharedAppComponent
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase

// The order-flow selector's member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.selectOrderFlowViewModel() = SelectOrderFlowViewModel(GetCachedCustomerUseCase(userDataSource(), io()))

fun SharedAppComponent.inject(fragment: SelectOrderFlowFragment) {
    fragment.appSettings = settings
}

// The call form the screen reads the delivery switch by.
@JvmName("deliveryEnabled")
fun AppSettings.isDeliveryEnabled() = isDeliveryEnabled
