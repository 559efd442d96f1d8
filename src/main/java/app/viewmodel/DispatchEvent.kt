package app.viewmodel

/** dispatchEvent: what the click listeners call on event sinks and event view models (send/sendEvent). */
fun <Event> EventSink<Event>.dispatchEvent(event: Event) = send(event)

fun <Event> BaseEventViewModel<*, Event>.dispatchEvent(event: Event) = sendEvent(event)
