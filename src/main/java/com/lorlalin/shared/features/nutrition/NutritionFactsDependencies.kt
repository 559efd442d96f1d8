/*
 * Callback the host supplies to receive each controller output.
 */
package com.lorlalin.shared.features.nutrition

interface NutritionFactsDependencies {
	val listOutput: (NutritionFactsController.Output) -> Unit
}
