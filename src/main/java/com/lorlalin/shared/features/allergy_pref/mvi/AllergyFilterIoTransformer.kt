/*
 * Converts between the allergy preference store, the view and the controller output through four
 * function values: store state becomes a render model, store effects and Cancel become controller
 * outputs, and DoneButtonClick becomes a store action carrying its allergies. Inputs a mapping
 * does not handle give null, so callers skip them.
 */
package com.lorlalin.shared.features.allergy_pref.mvi

class AllergyFilterIoTransformer {

    /*The AllergyPrefContract state is transformed to the View2.StateModel,
    which can be inputted in the View (fragment).
    */
    val storeStateToViewStateToControllerOutput: (AllergyPrefContract.AllergyViewState?) -> View2.StateModel? = { state ->
        state?.let {
            View2.StateModel(
                isLoading = it.isLoading,
                customer = it.customer
            )
        }
    }

    /*The effects are transformed to the Controller output */
    val effectsToOutput: (AllergyPrefContract.AllergyEffect?) -> Controller.Output? = { effects ->
        when (effects) {
            is AllergyPrefContract.AllergyEffect.FinishEffect -> Controller.Output.Finish(effects.modified)
            is AllergyPrefContract.AllergyEffect.ErrorEffect -> Controller.Output.Error(effects.message)
            // A null effect maps to no output instead of throwing.
            null -> null
        }
    }

    val uiEventToStoreInput: (View2.ViewEvent) -> AllergyPrefContract.AllergyAction? = { event ->
        when (event) {
            is View2.ViewEvent.DoneButtonClick -> AllergyPrefContract.AllergyAction.UpdateCustomerInput(event.allergies)
            else -> null
        }
    }

    /**
     * Cancel finishes with no customer modifications; other events give null.
     */
    val uiEventToControllerOutput: (View2.ViewEvent) -> Controller.Output? = { event ->
        when (event) {
            is View2.ViewEvent.Cancel -> Controller.Output.Finish(false)
            else -> null
        }
    }

}
