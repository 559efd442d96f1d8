package com.lorlalin.shared.features.location

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase

// The order-flow host's member of the component (see app.di.SharedAppComponent).

val SharedAppComponent.mapViewModel: MapViewModel
    get() = MapViewModel(SubscribeBasketUseCase(basketRepository(), io()))
