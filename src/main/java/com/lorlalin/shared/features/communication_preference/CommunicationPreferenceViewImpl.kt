/*
 * A ConstraintLayout that inflates three switches and turns each toggle into a
 * CommunicationPreferenceEvent sent through a LiveEventSink. Callers receive these events by
 * calling observe with a lifecycle owner. send is used by the switch handlers and can also push
 * events from outside the view. render calls setVisibilityOr on each switch with fixed arguments.
 */
package com.lorlalin.shared.features.communication_preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.ViewModelContract
import listeners.CommunicationPreferenceListener
import listeners.CommunicationPreferenceViewState
import com.lorlalin.shared.util.setVisibilityOr
import viewattrs.readLayoutResId

class CommunicationPreferenceViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(
    context,
    attrs
), ViewModelContract<CommunicationPreferenceViewState, CommunicationPreferenceEvent>,
    EventSink<CommunicationPreferenceEvent> {
    val eventRelay: LiveEventSink<CommunicationPreferenceEvent> =
        LiveEventSink()

    private val receiveNotificationSwitch: SwitchCompat?
    private val receiveEmailSwitch: SwitchCompat?
    private val receivePushesSwitch: SwitchCompat?

    init {
        // A layout resource read from the XML attributes replaces the default. The switch ids
        // below must exist in it; when an id is missing, findViewById gives null and the safe
        // calls skip that switch.
        val layoutId = readLayoutResId(attrs)
        View.inflate(context, layoutId ?: R.layout.view_communication_preferences, this)

        receiveNotificationSwitch = findViewById(R.id.receive_notification_switch)
        receiveEmailSwitch = findViewById(R.id.receive_email_switch)
        receivePushesSwitch = findViewById(R.id.receive_pushes_switch)

        // This switch is wired through CommunicationPreferenceListener, given this view, rather
        // than through a lambda. What it emits depends on that class.
        receiveNotificationSwitch?.setOnCheckedChangeListener(CommunicationPreferenceListener(this))
        receiveEmailSwitch?.setOnCheckedChangeListener { _, isChecked ->
            send(CommunicationPreferenceEvent.OnChangeReceiveEmailNotifications(isChecked))
        }
        receivePushesSwitch?.setOnCheckedChangeListener { _, isChecked ->
            send(CommunicationPreferenceEvent.OnPushNotifications(isChecked))
        }
    }

    override fun render(model: CommunicationPreferenceViewState) {
        receiveNotificationSwitch?.setVisibilityOr(View.GONE, false)
        receiveEmailSwitch?.setVisibilityOr(View.GONE, false)
        receivePushesSwitch?.setVisibilityOr(View.GONE, false)
    }

    override fun send(event: CommunicationPreferenceEvent) {
        eventRelay.send(event)
    }

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<CommunicationPreferenceEvent>) {
        eventRelay.observe(lifecycleOwner, observer)
    }
}
