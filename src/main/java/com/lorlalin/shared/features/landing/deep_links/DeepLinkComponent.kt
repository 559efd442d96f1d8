package com.lorlalin.shared.features.landing.deep_links

import app.di.SharedAppComponent
import com.lorlalin.shared.data.brands.GetSelectedBrandUseCase
import com.lorlalin.shared.data.brands.SelectBrandUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetBrandOffersUseCase
import com.lorlalin.shared.features.order.details.GetItemDetailsUseCase

// The deep link view model of the app component.

fun SharedAppComponent.deepLinkViewModel() = DeepLinkViewModel(
    GetSelectedBrandUseCase(brandRepository(), io()),
    SelectBrandUseCase(brandRepository(), basketRepository(), io()),
    GetLocationByIdUseCase(restaurantRepository(), io()),
    GetBrandOffersUseCase(initialAppDataSource(), io()),
    GetItemDetailsUseCase.Impl(
        restaurantRepository(),
        GetObservableLoyaltyPointsUseCase(userDataSource(), basketRepository(), initialAppDataSource(), settings, io()),
        settings,
        io()
    )
)
