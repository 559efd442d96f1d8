/*
 * Sealed type for the one-shot events sent through the controller's event stream.
 */
package com.lorlalin.shared.features.nutrition

sealed class NutritionFactsEvent
