package mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.viewmodel.EventObserver
import app.viewmodel.EventSink
import app.viewmodel.ViewModelContract

/**
 * A view that renders its model and sends its events to whoever observes it.
 */
interface MviView<Model, Event> : ViewModelContract<Model, Event>, EventSink<Event>

/** The screens' call form: an observer of any value watches a view's events. */
fun <Event> EventObserver<Event>.observe3(owner: LifecycleOwner, observer: Observer<Any?>) =
    observe(owner) { observer.onChanged(it) }
