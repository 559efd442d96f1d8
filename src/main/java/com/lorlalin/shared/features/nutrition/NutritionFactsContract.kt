package com.lorlalin.shared.features.nutrition

import androidx.lifecycle.LiveData
import com.lorlalin.shared.data.ui.Allergens
import com.lorlalin.shared.data.ui.Nutrition
import com.lorlalin.shared.data.ui.OptionReference
import com.lorlalin.shared.presentation.ViewModelContract

/**
 * This is the contract for the nutrition screen, covering the events it accepts, the state it
 * renders and its one-time effects.
 */
interface NutritionFactsContract :
    ViewModelContract<NutritionFactsContract.ViewEvent, NutritionFactsContract.ViewState, NutritionFactsContract.ViewEffect> {

    /** What the screen hands to its host (NutritionFactsController.Output). */
    val output: LiveData<NutritionFactsController.Output>

    /**
     * View States represent the state of the screen.
     */
    data class ViewState(
        val isLoading: Boolean = true,
        val itemName: String = "",
        val nutritionFactsList: List<NutritionItem> = emptyList(),
        val nutrition: List<Nutrition> = emptyList(),
        val ingredients: List<OptionReference> = emptyList(),
        val allergens: List<Allergens> = emptyList()
    )

    /**
     * Events are "things" that have happened in the UI layer.
     */
    sealed class ViewEvent {
        /**
         * Fired when the view is created. It carries the flow data the screen's content comes
         * from.
         */
        data class ViewCreatedEvent(
            val flowData: NutritionFactsFlowData
        ) : ViewEvent()

        /** The toolbar's close button. */
        object CloseButtonClickedEvent : ViewEvent()
    }


    /**
     * Effects describe a one-time event (like a toast, a Snackbar or an Intent).
     */
    sealed class ViewEffect {

        /**
         * Idle means there is no pending one-time effect.
         */
        object Idle: ViewEffect()
        /**
         * The message is optional, and null means no text was supplied with the error.
         */
        data class Error(val message: String? = null) : ViewEffect()
    }
}
