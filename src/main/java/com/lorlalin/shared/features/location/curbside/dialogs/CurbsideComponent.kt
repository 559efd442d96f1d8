package com.lorlalin.shared.features.location.curbside.dialogs

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.location.curbside.SetCurbsideDataUseCase

// The curbside car-details dialog's member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.curbsideInfoViewModel() = CurbsideInfoViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    SetCurbsideDataUseCase(basketRepository(), userDataSource(), io()),
    GetCurbsideDataUseCase(userDataSource(), io()),
    settings
)
