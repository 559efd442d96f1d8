package com.lorlalin.shared.features.location.order_type

import app.di.SharedAppComponent
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase

// The order-type screen's member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.createSelectOrderTypeByLocationViewModel() =
    SelectOrderTypeByLocationViewModel(GetCurbsideDataUseCase(userDataSource(), io()))
