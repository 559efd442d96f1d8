package com.lorlalin.shared.features.cutlery

import app.di.SharedAppComponent
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase

// The cutlery list view model of the app component.

fun SharedAppComponent.provideCutleryListViewModel() = CutleryListViewModel(
    AddCutleryItemsToOrderUseCase(basketRepository(), restaurantRepository(), io()),
    ChangeModifierQuantityUseCase.Impl(io()),
    settings,
    resources
)
