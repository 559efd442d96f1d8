/*
 * Defines what the depth-message sheet needs from its view. The view renders a ViewState holding
 * the messages and reports a close as an Event, either to observers or to one output listener.
 */
package com.lorlalin.shared.features.landing.home.depth_messages

import com.lorlalin.shared.data.ui.DepthMessage
import app.viewmodel.ViewModelContract

interface DepthMessagesView :
    ViewModelContract<DepthMessagesView.ViewState, DepthMessagesView.Event> {
    sealed class Event {
        object CloseClicked : Event()
    }

    data class ViewState(
        val messages: List<DepthMessage>
    )

    fun setOutputListener(listener: (Event) -> Unit)
}
