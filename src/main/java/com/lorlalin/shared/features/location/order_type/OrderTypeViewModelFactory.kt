/*
 * Builds view models from the application's component: whatever class is requested, it returns the
 * component's select-order-type-by-location view model, cast unchecked to T.
 */
package com.lorlalin.shared.features.location.order_type

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class OrderTypeViewModelFactory : ViewModelProvider.Factory {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		val component = SharedApplication.INSTANCE.appComponent
		return component.createSelectOrderTypeByLocationViewModel() as T
	}
}
