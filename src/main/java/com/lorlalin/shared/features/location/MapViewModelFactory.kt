/*
 * Hands ViewModelProvider the MapViewModel built by the application component.
 */
package com.lorlalin.shared.features.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class MapViewModelFactory(
    activity: MapActivity
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val mapViewModel = SharedApplication.INSTANCE
            .appComponent.mapViewModel

        // Returns that same instance for any requested class; the cast only holds when modelClass
        // is MapViewModel.
        @Suppress("UNCHECKED_CAST")
        return mapViewModel as T
    }
}
