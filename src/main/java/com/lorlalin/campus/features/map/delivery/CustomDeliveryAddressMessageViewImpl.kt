/*
 * Location messages view for the delivery-address screen. It passes a style attribute of 0 to the
 * parent and replaces the parent's renderer with a MessageStateBroadcaster. That broadcaster's one
 * listener is a MessageStateRenderer bound to this view. Since the parent's final render goes
 * through getRenderer, every state reaches that listener and never the parent's own renderer.
 */
package com.lorlalin.campus.features.map.delivery

import android.content.Context
import android.util.AttributeSet
import com.lorlalin.campus.features.map.pickup_flow.CustomLocationMessagesView
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import app.pickup.messages.MessageStateBroadcaster
import app.pickup.messages.MessageStateRenderer
import app.viewmodel.StateRenderer

class CustomDeliveryAddressMessageViewImpl(context: Context, attributeSet: AttributeSet?) : CustomLocationMessagesView(context, attributeSet, DEFAULT_VALUE) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val renderer2: MessageStateBroadcaster = MessageStateBroadcaster().apply {
        listeners.add(MessageStateRenderer(this@CustomDeliveryAddressMessageViewImpl))
    }

    override fun getRenderer(): StateRenderer<LocationMessagesView.LocationState> {
        return renderer2
    }
}
