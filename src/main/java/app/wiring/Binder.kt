/*
 * Routes view models to renderers, outputs to consumers and events to view-model contracts;
 * renderAllergyPreference adds no logic and passes straight through the generic renderModel.
 */
package app.wiring

import app.viewmodel.StateRenderer
import com.lorlalin.shared.features.allergy_pref.mvi.View2
import com.lorlalin.shared.presentation.ViewModelContract

interface Binder {

    fun <Model : Any> renderModel(model: Model, viewRenderer: StateRenderer<in Model>)

    fun renderAllergyPreference(state: View2.StateModel, viewRenderer: View2) {
        renderModel(state, viewRenderer)
    }

    fun <Output> sendOutput(output: Output, consumer: Function1<in Output, Unit>)

    fun <Event : Any> dispatchEvent(event: Event, store: ViewModelContract<in Event, *, *>)

}
