/*
 * Relays each rendered state to every registered listener, in list order.
 */
package app.dispatch

import app.viewmodel.StateRenderer

class StateBroadcaster<T> : ListenerHolder<T>(), StateRenderer<T> {
    override fun render(state: T) {
        for (listener in listeners) {
            listener.render(state)
        }
    }
}
