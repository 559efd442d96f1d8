/*
 * ViewModel factory that returns, for any requested class, the nutrition facts view model taken
 * from the application component.
 */
package com.lorlalin.shared.features.nutrition

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class NutritionFactsViewModelFactory(fragment: NutritionFactsDialogFragment) : ViewModelProvider.Factory {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return SharedApplication.INSTANCE.appComponent.nutritionFactsViewModel() as T
	}
}
