package com.lorlalin.shared.features.allergy_pref.mvi

import androidx.lifecycle.LifecycleOwner

class DefaultController (
    private val store: AllergyPrefContract,
    private val transformer: AllergyFilterIoTransformer,
    private val dependencies: Controller.Dependencies
) : Controller {

    private var boundView: AllergyPreferenceViewImpl? = null
    private var boundOwner: LifecycleOwner? = null

    override fun bind(view: AllergyPreferenceViewImpl, lifecycleOwner: LifecycleOwner) {
        /*Store bindings*/

        //remove any observers from the last state
        store.viewState.removeObservers(lifecycleOwner)
        store.effects.removeObservers(lifecycleOwner)

        //view observers are only added once per view and lifecycle owner
        val alreadyBound = view === boundView && lifecycleOwner === boundOwner
        boundView = view
        boundOwner = lifecycleOwner

        /*Store input observers*/
        if (!alreadyBound) view.observe(
            lifecycleOwner,
            EventObserver(transform = transformer.uiEventToStoreInput, store = store)
        )

        /*Listen to View (Fragment) events*/
        //The fragment events should be tsken to the Output, anything that is listening to the fragment
        // should properly notify this fragment
        if (!alreadyBound) view.observe(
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
