/*
 * Turns a location state's message type into the content of a delivery-address message view.
 * render remembers the last type it saw and ignores repeats. Otherwise it records the type on the
 * view and maps it to a MessageData holding a graphic, title, button labels and icon. It then
 * writes those values into the view's bound widgets, skipping any widget whose value is null.
 * Types that map to no data only update the view's current message type.
 */
package app.pickup.messages

import android.view.View
import android.widget.TextView
import com.lorlalin.campus.features.map.delivery.CustomDeliveryAddressMessageViewImpl
import com.lorlalin.campus.features.map.pickup_flow.CustomLocationMessagesView
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.StateRenderer

class MessageStateRenderer(val view: CustomDeliveryAddressMessageViewImpl) : StateRenderer<LocationMessagesView.LocationState> {

    /**
     * Holds the last message type rendered; it is null before the first call, so the first state
     * is never skipped.
     */
    var messageType: LocationMessagesView.MessageType? = null

    override fun render(state: LocationMessagesView.LocationState) {
        // The new type is stored before the repeat check, so the next call compares against this
        // state.
        val oldMessageType = messageType
        messageType = state.messageType

        // Returning here skips every view update when the type equals the previous one.
        oldMessageType?.let { old ->
            if (old == state.messageType) return
        }

        CustomDeliveryAddressMessageViewImpl.DEFAULT_VALUE.let { previous ->
            view.currentMessageType = state.messageType
            // Three types map to null, which leaves the widgets untouched. NO_LOCATIONS_NEAR and
            // NO_LOCATIONS_FOR_CAMPUS build identical no-delivery content.
            val data = when (state.messageType) {
                LocationMessagesView.MessageType.NO_PREVIOUS_LOCATION -> {
                    null
                }
                LocationMessagesView.MessageType.NO_MESSAGE -> {
                    null
                }
                LocationMessagesView.MessageType.NO_SEARCHED_LOCATIONS -> {
                    null
                }
                LocationMessagesView.MessageType.NO_LOCATIONS_NEAR -> {
                    CustomLocationMessagesView.MessageData(
                        graphicResourceType = GraphicResourceView.GraphicResourceType.NO_DELIVERY,
                        title = view.resources.getString(R.string.mgn_msg_no_delivery_to_address),
                        btnPositiveTitle = R.string.mgn_label_got_it,
                        icon = R.drawable.ic_marker
                    )
                }
                LocationMessagesView.MessageType.NO_LOCATIONS_FOR_CAMPUS -> {
                    CustomLocationMessagesView.MessageData(
                        graphicResourceType = GraphicResourceView.GraphicResourceType.NO_DELIVERY,
                        title = view.resources.getString(R.string.mgn_msg_no_delivery_to_address),
                        btnPositiveTitle = R.string.mgn_label_got_it,
                        icon = R.drawable.ic_marker
                    )
                }
                // Unlike the other two, this case sets no graphic type and uses the view-all
                // button label with a star icon.
                LocationMessagesView.MessageType.NO_FAVOURITE -> {
                    CustomLocationMessagesView.MessageData(
                        title = view.resources.getString(R.string.mgn_msg_no_favourite),
                        btnPositiveTitle = R.string.mgn_locations_pickup_view_all_button,
                        icon = R.drawable.ic_star_off
                    )
                }
            }

            data?.let { messageData ->
                view.binding.graphic.value?.let {
                    it.loadResource(messageData.graphicResourceType, messageData.icon)
                }

                view.binding.title.value?.let {
                    it.text = messageData.title
                }

                view.binding.btnPositive.value?.let {
                    // setText with an Int looks up a string resource id, whereas title arrives as
                    // an already resolved string.
                    it.setText(messageData.btnPositiveTitle)
                }

                view.binding.btnNegative.value?.let {
                    it.setText(messageData.btnNegativeTitle)
                }

                view.binding.btnNegative.value?.let {
                    setVisibilityOr(it, View.GONE, messageData.isBtnNegativeVisible)
                }
            }
        }
    }
}
