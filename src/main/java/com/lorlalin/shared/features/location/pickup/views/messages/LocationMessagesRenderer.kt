/*
 * Turns a LocationState into the message card's icon, title and button text, and redraws only when
 * the message type differs from the previous render. It keeps the last type in its own field. It
 * copies the new type into the view so the view's button handler can pick an event. It then looks
 * up three resource ids and applies them through the view's holder. LocationMessagesViewImpl adds
 * it as a listener of its broadcaster when the view is constructed.
 */
package com.lorlalin.shared.features.location.pickup.views.messages

import com.lorlalin.orderon.R
import app.viewmodel.StateRenderer

class LocationMessagesRenderer(private val messagesView: LocationMessagesViewImpl) :
    StateRenderer<LocationMessagesView.LocationState> {

    /**
     * Null until the first render, so the first state is always treated as a change, even
     * NO_MESSAGE.
     */
    private var lastMessageType: LocationMessagesView.MessageType? = null

    override fun render(state: LocationMessagesView.LocationState) {

        // Read before overwriting, because a comparison made after the assignment would always
        // find the two equal.
        val previous = lastMessageType
        lastMessageType = state.messageType

        // Only redraw when the message type changes.
        if (previous == null || state.messageType != previous) {
            // Must match what is drawn, because the click handler in LocationMessagesViewImpl
            // reads this field to decide which event the button emits.
            messagesView.currentMessageType = state.messageType

            // Icon, title and button text resources for each message type.
            val content: Triple<Int, Int, Int>? = when (state.messageType) {
                // No resources are applied, so the card keeps whatever icon, title and button text
                // the previous type left behind.
                LocationMessagesView.MessageType.NO_MESSAGE -> null

                LocationMessagesView.MessageType.NO_FAVOURITE -> Triple(
                    R.drawable.ic_star_off,
                    R.string.mgn_msg_no_favourite,
                    R.string.mgn_locations_pickup_view_all_button
                )
                LocationMessagesView.MessageType.NO_LOCATIONS_NEAR -> Triple(
                    R.drawable.ic_closed,
                    R.string.mgn_locations_pickup_no_nearby_locations_label,
                    R.string.mgn_locations_pickup_view_all_button
                )
                // A zero stands for "no resource" here; for the button it is turned into empty
                // text below.
                LocationMessagesView.MessageType.NO_PREVIOUS_LOCATION -> Triple(
                    0,
                    R.string.mgn_msg_no_previous_location_nearby,
                    0
                )
                LocationMessagesView.MessageType.NO_LOCATIONS_FOR_CAMPUS -> Triple(
                    R.drawable.ic_no_locations_pic,
                    R.string.mgn_locations_no_locations_in_campus_label,
                    R.string.mgn_locations_no_locations_in_campus_action
                )
                LocationMessagesView.MessageType.NO_SEARCHED_LOCATIONS -> Triple(
                    0,
                    R.string.mgn_map_message_card_no_searched_locations,
                    0
                )
            }
            if (content != null)
                content.run {
                    // Each view is nullable because the inflated layout may lack that id, and a
                    // missing view is simply skipped.
                    messagesView.binding.icon?.setImageResource(first)
                    messagesView.binding.title?.setText(second)
                    // Zero is not a string id, so the button text is cleared instead; for example,
                    // NO_SEARCHED_LOCATIONS gives Triple(0, title, 0) and leaves the button blank.
                    messagesView.binding.button?.let { if (third != 0) it.setText(third) else it.text = "" }
                }
        }
    }
}
