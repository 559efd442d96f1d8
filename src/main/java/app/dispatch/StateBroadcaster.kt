package app.dispatch

import app.viewmodel.StateRenderer

class StateBroadcaster : ListenerHolder<Any>(), StateRenderer<Any> {
    override fun render(state: Any) {
        // Delivers each state synchronously to every listener, in the order they were added.
        for (listener in listeners) {
            listener.render(state)
        }
    }
}
