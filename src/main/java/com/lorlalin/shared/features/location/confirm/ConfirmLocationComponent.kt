package com.lorlalin.shared.features.location.confirm

import app.di.SharedAppComponent

// The confirm-location dialog's member of the component (see app.di.SharedAppComponent).

fun SharedAppComponent.confirmLocationViewModel() = ConfirmLocationViewModel()
