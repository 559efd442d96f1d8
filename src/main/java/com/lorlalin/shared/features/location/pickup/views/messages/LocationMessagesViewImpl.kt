/*
 * Custom layout that shows one location message card and reports its button clicks as events. A
 * render call is passed to a StateBroadcaster, and init adds a LocationMessagesRenderer to that
 * broadcaster's listeners. The renderer fills the card and sets currentMessageType, which the
 * click handler reads to choose the event. Events go out through a single-event LiveData that
 * callers subscribe to through observe.
 */
package com.lorlalin.shared.features.location.pickup.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import app.dispatch.StateBroadcaster
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.LocationFilter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick
import app.viewmodel.StateRenderer
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView.LocationEvent
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView.LocationState

open class LocationMessagesViewImpl : ConstraintLayout, LocationMessagesView {

    lateinit var binding: ViewHolder

    val events = SingleEventLiveData<LocationEvent>()

    /**
     * Written by LocationMessagesRenderer; it starts as NO_MESSAGE so that a click before the
     * first render emits nothing.
     */
    var currentMessageType: LocationMessagesView.MessageType = LocationMessagesView.MessageType.NO_MESSAGE

    val input: (LocationMessagesView.LocationInput) -> Unit = ::handelInputEvent

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        // A layout named in the view's XML attributes takes precedence; otherwise the default
        // message layout is used.
        val layoutResId = AttributeReader.readLayout(this, attrs) ?: R.layout.view_map_message
        // Because this view is passed as the root, the inflated children are attached to it and v
        // is this view, so the holder searches this layout.
        val v = inflate(context, layoutResId, this)
        binding = ViewHolder(v)

        binding.button?.onClick {

            run {
                // Types with no action (NO_MESSAGE, NO_PREVIOUS_LOCATION, NO_SEARCHED_LOCATIONS)
                // return without emitting, and each other type maps to one event; for example,
                // NO_FAVOURITE asks for the favourite filter to be removed.
                if (currentMessageType == LocationMessagesView.MessageType.NO_MESSAGE) return@onClick
                if (currentMessageType == LocationMessagesView.MessageType.NO_FAVOURITE)
                    return@onClick events.setValue(LocationEvent.RemoveFilterEvent(LocationFilter.Favourite))
                if (currentMessageType == LocationMessagesView.MessageType.NO_LOCATIONS_NEAR)
                    return@onClick events.setValue(LocationEvent.ViewAllEvent)
                if (currentMessageType == LocationMessagesView.MessageType.NO_PREVIOUS_LOCATION)
                    return@onClick

                if (currentMessageType == LocationMessagesView.MessageType.NO_LOCATIONS_FOR_CAMPUS)
                    return@onClick events.setValue(LocationEvent.CampusActionEvent)

                if (currentMessageType == LocationMessagesView.MessageType.NO_SEARCHED_LOCATIONS)
                    return@onClick
            }
        }
    }


    private val broadcaster = StateBroadcaster<LocationState>()
    fun getRenderer(): StateRenderer<LocationState> = broadcaster

    override fun render(state: LocationState) {
        getRenderer().render(state)
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<LocationEvent>) {
        events.observe(lifecycleOwner, observer)
    }

    private fun handelInputEvent(event: LocationMessagesView.LocationInput) {
        // LocationInput has no cases, so there is nothing to handle.
    }


    /**
     * Looks up each child lazily on first access and caches it; a null means the layout has no
     * view with that id.
     */
    class ViewHolder(val view: View) {

        val title: TextView? by lazy { view.findViewById<TextView>(R.id.title) }
        val icon: ImageView? by lazy { view.findViewById<ImageView>(R.id.icon) }
        val button: TextView? by lazy { view.findViewById<TextView>(R.id.msgButton) }
    }

    /**
     * Runs with the property initializers before the secondary constructor body, so the renderer
     * is attached before binding is assigned; the renderer touches binding only when it renders.
     */
    init {
        broadcaster.listeners += LocationMessagesRenderer(this)
    }
}
