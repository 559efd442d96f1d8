/*
 * A constraint layout that inflates its content and turns the add-address button click into an
 * AddAddressClickedEvent. It draws incoming view states through a broadcaster holding a visibility
 * renderer and a guest text renderer. Events leave through observe, which attaches the caller's
 * observer to the internal live data, and states enter through render. The renderers read message
 * and button from this view.
 */
package com.lorlalin.shared.features.location.delivery.view.address_empty

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setOnClickAction
import app.dispatch.StateBroadcaster
import app.viewmodel.StateRenderer

class DeliveryAddressEmptyViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, DEFAULT_FLAGS), DeliveryAddressEmptyView {

    val input: (DeliveryAddressEmptyView.Input) -> Unit = {}
    private val events = SingleEventLiveData<DeliveryAddressEmptyView.Event>()

    /**
     * The lookup is lazy so it runs after init has inflated the layout; an eager lookup here would
     * run before inflation and find nothing.
     */
    internal val message by lazy { findViewById<TextView>(R.id.empty_addresses_msg) }

    internal val button by lazy { findViewById<Button>(R.id.btn_empty_addresses_add_delivery_address) }

    private val rendererGroup: StateBroadcaster<DeliveryAddressEmptyView.ViewState>

    val renderer: StateRenderer<DeliveryAddressEmptyView.ViewState>
        get() = rendererGroup

    override fun render(state: DeliveryAddressEmptyView.ViewState) {
        rendererGroup.render(state)
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<DeliveryAddressEmptyView.Event>) {
        events.observe(lifecycleOwner, observer)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    init {
        // Inflate the layout given in the attributes, or the default one
        val declaredLayout: Int? = AttributeReader.getLayoutResId(this, attrs)
        // Inflation comes first so the button lookup below and the renderers' lazy views can find
        // their children.
        inflate(context, declaredLayout ?: R.layout.view_delivery_addresses_empty_view, this)

        // Wire the Add Delivery Address button to the AddAddressClickedEvent event
        findViewById<View>(R.id.btn_empty_addresses_add_delivery_address)?.setOnClickAction {
            events.value = DeliveryAddressEmptyView.Event.AddAddressClickedEvent
        }

        // Renderers for the view state
        val group = StateBroadcaster<DeliveryAddressEmptyView.ViewState>()
        group.listeners += VisibilityRenderer(this)
        group.listeners += GuestTextRenderer(this)
        rendererGroup = group
    }
}
