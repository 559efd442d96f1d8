/*
 * Each call builds a new LocationCurbsideViewModel and new use-case objects around the component's
 * data sources, repositories and io(). Only the tutorial repository is created once per call and
 * handed to two use cases, so the hint state is read and written through one object. Nothing here
 * caches the view model; the caller keeps the instance it gets back.
 */
package com.lorlalin.shared.features.location.curbside

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase
import com.lorlalin.shared.domain.usecases.location.GetDirectionUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.domain.usecases.tutorial.GetBooleanTutorialUseCase
import com.lorlalin.shared.domain.usecases.tutorial.SetTutorialStateUseCase
import com.lorlalin.shared.domain.usecases.tutorial.TutorialRepository
import com.lorlalin.shared.features.location.ChangeFavoriteLocationUseCase
import com.lorlalin.shared.features.location.LocationSearchUseCase
import com.lorlalin.shared.features.location.LocationsUseCase
import com.lorlalin.shared.features.location.SuggestionsUseCase
import com.lorlalin.shared.features.order.details.AddToBasketUseCase

// The curbside pickup screen's member of the component (see app.di.SharedAppComponent): the
// map-based pickup screen's use cases plus the curbside hint's tutorial state.

fun SharedAppComponent.getLocationCurbsideViewModel(): LocationCurbsideViewModel {
    // Built from the component's context. GetBooleanTutorialUseCase and SetTutorialStateUseCase
    // both get this same instance, so the hint flag is read and written through one repository.
    val tutorials = TutorialRepository.SharedPreferencesTutorialRepository(context)
    // The arguments are positional, so their order must match LocationCurbsideViewModel's
    // constructor exactly. settings is passed twice, as the 8th and the 13th argument. Swapping
    // two use cases of the same type would still compile but wire them to the wrong parameters.
    return LocationCurbsideViewModel(
        SuggestionsUseCase(locationDataSource(), io()),
        LocationSearchUseCase(locationDataSource(), resources, io()),
        LocationsUseCase(restaurantRepository(), io()),
        GetLocationByIdUseCase(restaurantRepository(), io()),
        GetCoordinatesByUserLocationUseCase(locationListener(), io()),
        ChangeFavoriteLocationUseCase(restaurantRepository(), userDataSource(), io()),
        GetDirectionUseCase(locationDataSource(), io()),
        settings,
        AddToBasketUseCase(basketRepository(), settings, io()),
        SubscribeBasketUseCase(basketRepository(), io()),
        ClearBasketUseCase(basketRepository(), io()),
        GetCachedCustomerUseCase(userDataSource(), io()),
        settings,
        orderEventSender(),
        GetBooleanTutorialUseCase(tutorials, io()),
        SetTutorialStateUseCase(tutorials, io()),
    )
}
