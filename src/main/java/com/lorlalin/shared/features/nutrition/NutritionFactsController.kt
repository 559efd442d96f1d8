/*
 * Pairs the screen's store with its dependencies, exposes a one-shot event stream, and defines the
 * outputs the screen can send out.
 */
package com.lorlalin.shared.features.nutrition

import com.lorlalin.shared.util.SingleEventLiveData

class NutritionFactsController(
	val store: NutritionFactsContract,
	val dependencies: NutritionFactsDependencies,
) {
    val events = SingleEventLiveData<NutritionFactsEvent>()

    sealed class Output {
        object Close : Output()
        data class Error(val message: String) : Output()
        object Dismiss : Output()
    }
}
