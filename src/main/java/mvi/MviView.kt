package mvi

import app.viewmodel.EventSink
import app.viewmodel.ViewModelContract

/**
 * A view that renders its model and sends its events to whoever observes it.
 */
interface MviView<Model, Event> : ViewModelContract<Model, Event>, EventSink<Event>
