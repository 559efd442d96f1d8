/*
 * Passes each location state on to every listener held by the ListenerHolder base, in that
 * collection's order, while itself acting as a single StateRenderer.
 */
package app.pickup.messages

import app.dispatch.ListenerHolder
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import app.viewmodel.StateRenderer

/**
 * Forwards each state to every registered renderer.
 */
class MessageStateBroadcaster : ListenerHolder<LocationMessagesView.LocationState>(), StateRenderer<LocationMessagesView.LocationState> {

    override fun render(state: LocationMessagesView.LocationState) {
        for (listener in listeners) {
            listener.render(state)
        }
    }

}
