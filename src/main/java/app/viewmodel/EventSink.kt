/*
 * Combines sending events with lifecycle-bound observation of those events.
 */
package app.viewmodel

interface EventSink<Event> : EventObserver<Event> {
    fun send(event: Event)
}
