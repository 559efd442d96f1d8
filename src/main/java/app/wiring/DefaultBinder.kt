/*
 * Carries out each Binder route by calling the target directly on the caller's thread: render on
 * the renderer, invoke the consumer, or handleEvent on the store.
 */
package app.wiring

import app.viewmodel.StateRenderer
import com.lorlalin.shared.presentation.ViewModelContract

class DefaultBinder : Binder {

    override fun <Model : Any> renderModel(model: Model, viewRenderer: StateRenderer<in Model>) {
        viewRenderer.render(model)
    }

    override fun <Output> sendOutput(output: Output, consumer: Function1<in Output, Unit>) {
        consumer(output)
    }

    override fun <Event : Any> dispatchEvent(
        event: Event,
        store: ViewModelContract<in Event, *, *>
    ) {
        store.handleEvent(event)
    }

}
