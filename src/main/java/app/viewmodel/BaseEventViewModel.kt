package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Base view model. render does nothing until a subclass gives a non-null renderer.
 */
open class BaseEventViewModel<ViewState, Event>: ViewModelContract<ViewState, Event> {

    /**
     * Every event goes through this sink, both when sent and when observed.
     */
    val eventSink: EventSink<Event> = LiveEventSink()

    // The views construct it as BaseEventViewModel(0); the number carries nothing.
    constructor(flags: Int) : this()

    constructor()

    fun sendEvent(event: Event) {
        eventSink.send(event)
    }

    override fun render(state: ViewState) {
        renderer?.render(state)
    }

    open val renderer: StateRenderer<ViewState>?
        get() = null

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Event>) {
        eventSink.observe(lifecycleOwner, observer)
    }
}
