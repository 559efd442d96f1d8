package com.lorlalin.shared.features.location.order_flow

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase

// The order-flow selector's member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.selectOrderFlowViewModel() = SelectOrderFlowViewModel(GetCachedCustomerUseCase(userDataSource(), io()))
