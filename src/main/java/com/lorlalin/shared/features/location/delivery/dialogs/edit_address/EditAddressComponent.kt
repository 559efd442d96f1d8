package com.lorlalin.shared.features.location.delivery.dialogs.edit_address

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.location.GetCoordinatesByUserLocationUseCase

// The delivery address editor's member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.editDeliveryAddressViewModel() =
    EditDeliveryAddressViewModel(GetCoordinatesByUserLocationUseCase(locationListener(), io()))
