package com.lorlalin.shared.features.allergy_pref.mvi

import androidx.lifecycle.LifecycleOwner

class DefaultController (
    private val store: AllergyPrefContract,
    private val transformer: AllergyFilterIoTransformer,
    private val dependencies: Controller.Dependencies
) : Controller {

    override fun bind(view: AllergyPreferenceViewImpl, lifecycleOwner: LifecycleOwner) {
        /*Store bindings*/

        //remove any observers from the last state
        store.viewState.removeObservers(lifecycleOwner)

        /*Store input observers*/
        view.observe(
            lifecycleOwner,
            EventObserver(transform = transformer.uiEventToStoreInput, store = store)
        )

        /*Listen to View (Fragment) events*/
        //The fragment events should be tsken to the Output, anything that is listening to the fragment
        // should properly notify this fragment
        view.observe(
            lifecycleOwner,
            ViewEventObserver(
                transform = transformer.uiEventToControllerOutput,
                outputListener = dependencies.outputListener
            )
        )

        /*Listen to state changes in the store (as viewModels)*/
        store.viewState.observe(lifecycleOwner, ViewStateObserver(
            transform = transformer.storeStateToViewStateToControllerOutput,
            view = view
        ))

        /*Listen to state changes that should be taken to the Controller Output*/
        store.effects.observe(lifecycleOwner, OutputObserver(
            transform = transformer.effectsToOutput,
            dependencies = dependencies
        ))
    }
}
