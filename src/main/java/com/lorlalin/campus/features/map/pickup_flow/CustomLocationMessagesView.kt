/*
 * Constraint layout that shows a map message (icon, title, positive and negative buttons) chosen
 * by the state's message type. It turns positive-button taps into LocationEvents delivered through
 * single-event live data. The init block inflates the layout and builds the view holder before
 * anything renders. render always goes through getRenderer, so subclasses can swap the renderer.
 * The default renderer stores currentMessageType, which the click handler reads to pick the event.
 */
package com.lorlalin.campus.features.map.pickup_flow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView.MessageType
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisibilityOr
import app.dispatch.ListenerHolder
import attributes.AttributeReader
import app.viewmodel.StateRenderer

open class CustomLocationMessagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = DEFAULT_STYLE_VALUE
) : ConstraintLayout(context, attrs, defStyleAttr), LocationMessagesView {

    companion object {
        const val DEFAULT_STYLE_VALUE = 0
    }

    /**
     * Assigned in init, so it is set before any render or click that reads it.
     */
    lateinit var binding: ViewHolder

    private val renderer = MessageRendererList().apply {
        listeners.add(object : StateRenderer<LocationMessagesView.LocationState> {
            private var lastMessageType: LocationMessagesView.MessageType? = null
            override fun render(state: LocationMessagesView.LocationState) {
                val messageType = state.messageType
                val oldMessageType = lastMessageType
                lastMessageType = messageType
                // Only the message type is compared, so a new state with the same type leaves the
                // views as they are.
                if (oldMessageType != null && messageType == oldMessageType) {
                    return // Have already rendered this
                }
                // This is set before the data is built, so types without a message still change
                // what a positive tap does.
                currentMessageType = messageType
                // When the result is null, no view is touched and the views keep what they showed
                // before.
                val messageData = when (messageType) {
                    MessageType.NO_PREVIOUS_LOCATION ,
                    MessageType.NO_MESSAGE ,
                    MessageType.NO_SEARCHED_LOCATIONS -> null

                    MessageType.NO_LOCATIONS_NEAR -> {
                        val title = resources.getString(R.string.mgn_locations_pickup_no_nearby_locations_label)
                        MessageData(title, R.string.mgn_locations_pickup_view_all_locations_button, icon = R.drawable.ic_marker)
                    }

                    MessageType.NO_FAVOURITE -> {
                        val title = resources.getString(R.string.mgn_msg_no_favourite)
                        MessageData(title, R.string.mgn_locations_pickup_view_all_button, icon = R.drawable.ic_star_off)
                    }

                    // This case uses the NO_DELIVERY graphic with the default icon 0, instead of a
                    // drawable.
                    MessageType.NO_LOCATIONS_FOR_CAMPUS -> {
                        MessageData(
                                resources.getString(R.string.mgn_locations_no_locations_in_campus_label),
                                R.string.mgn_locations_no_locations_in_campus_action,
                                graphicResourceType = GraphicResourceView.GraphicResourceType.NO_DELIVERY)
                    }

                }
                // The negative button stays hidden unless a MessageData sets isBtnNegativeVisible;
                // none of the cases above do.
                if (messageData != null) {
                    binding.icon.value?.loadResource(messageData.graphicResourceType, messageData.icon)
                    binding.title.value?.text = messageData.title
                    binding.btnPositive.value?.setText(messageData.btnPositiveTitle)
                    binding.btnNegative.value?.setText(messageData.btnNegativeTitle)
                    binding.btnNegative.value?.setVisibilityOr(
                        View.GONE,
                        messageData.isBtnNegativeVisible
                    )
                }
            }
        })
    }

    /**
     * Forwards input to a handler that ignores it.
     */
    val input = { event: LocationMessagesView.LocationInput -> handelInputEvent(event) }
    private val messageEvents = SingleEventLiveData<LocationMessagesView.LocationEvent>()
    var currentMessageType: MessageType = MessageType.NO_MESSAGE

    init {
        // A layout given through the attributes wins; otherwise the default map message layout is
        // used.
        val layoutResource = AttributeReader.getLayoutResource(this, attrs)
                ?: R.layout.view_map_message
        View.inflate(context, layoutResource, this).run {
            binding = ViewHolder(this)
        }
        binding.btnPositive.value?.onClick {
            // Example: NO_FAVOURITE posts RemoveFilterEvent(Favourite), NO_LOCATIONS_NEAR posts
            // ViewAllEvent, and the types without a message post nothing.
            when (currentMessageType) {
                MessageType.NO_MESSAGE -> Unit
                MessageType.NO_FAVOURITE -> messageEvents.value = LocationMessagesView.LocationEvent.RemoveFilterEvent(LocationFilter.Favourite)
                MessageType.NO_LOCATIONS_NEAR -> messageEvents.value = LocationMessagesView.LocationEvent.ViewAllEvent
                MessageType.NO_LOCATIONS_FOR_CAMPUS -> messageEvents.value = LocationMessagesView.LocationEvent.CampusActionEvent
                MessageType.NO_PREVIOUS_LOCATION ,
                MessageType.NO_SEARCHED_LOCATIONS -> Unit
            }
        }
    }

    /**
     * Open so that subclasses can supply another renderer; render and observe are final, so both
     * go through this view.
     */
    open fun getRenderer(): StateRenderer<LocationMessagesView.LocationState> = renderer

    final override fun render(state: LocationMessagesView.LocationState) = getRenderer().render(state)

    final override fun observe(owner: LifecycleOwner, observer: Observer<LocationMessagesView.LocationEvent>) {
        messageEvents.observe(owner, observer)
    }

    private fun handelInputEvent(event: LocationMessagesView.LocationInput) {
        // This view does not react to input events
    }

    /**
     * By default the negative button is hidden, the icon is 0 and the graphic type is
     * CUSTOM_RESOURCE.
     */
    data class MessageData(
            val title: String,
            @StringRes val btnPositiveTitle: Int,
            @StringRes val btnNegativeTitle: Int = R.string.mgn_locations_pickup_no_location_permission_dont_allow_button,
            val isBtnNegativeVisible: Boolean = false,
            @DrawableRes val icon: Int = 0,
            val graphicResourceType: GraphicResourceView.GraphicResourceType = GraphicResourceView.GraphicResourceType.CUSTOM_RESOURCE
    )

    /**
     * Each view is looked up on first access and then cached; null results make the safe calls in
     * render skip that view.
     */
    class ViewHolder(val view: View) {
        val title = lazy { view.findViewById<TextView?>(R.id.title) }
        val icon = lazy { view.findViewById<GraphicResourceView>(R.id.icon) }
        val btnPositive = lazy { view.findViewById<TextView?>(R.id.btn_positive) }
        val btnNegative = lazy { view.findViewById<TextView?>(R.id.btn_negative) }
        // The name the delivery message renderer reads the icon by.
        val graphic get() = icon
    }

    /**
     * Passes each state to every registered listener in list order.
     */
    private class MessageRendererList :
            ListenerHolder<LocationMessagesView.LocationState>(), StateRenderer<LocationMessagesView.LocationState> {

        override fun render(state: LocationMessagesView.LocationState) {
            listeners.forEach {
                it.render(state)
            }
        }
    }
}
