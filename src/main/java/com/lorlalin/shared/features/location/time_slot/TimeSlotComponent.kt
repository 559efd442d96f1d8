package com.lorlalin.shared.features.location.time_slot

import app.di.SharedAppComponent

// The delivery time-slot screens' member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.selectDeliveryTimeSlotViewModel() = SelectDeliveryTimeSlotViewModel(
    GetDeliveryTimeSlotSelectionUseCase(userDataSource(), basketRepository(), restaurantRepository(), settings, io()),
    SaveTimeSlotDataToBasketUseCase(basketRepository(), io()),
    settings
)
