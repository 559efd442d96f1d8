package com.lorlalin.shared.features.cutlery

import app.di.SharedAppComponent
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase
import kotlinx.coroutines.Dispatchers

// The cutlery list view model of the app component.

fun SharedAppComponent.provideCutleryListViewModel() = CutleryListViewModel(
    AddCutleryItemsToOrderUseCase(basketRepository(), restaurantRepository(), io()),
    // On the main thread: it changes the selections of the tree that the sheet renders there.
    ChangeModifierQuantityUseCase.Impl(Dispatchers.Main),
    settings,
    resources
)
