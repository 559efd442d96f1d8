/*
 * Forwards a switch's checked state to the communication preference screen as a notifications
 * event on its event relay.
 */
package listeners

import android.widget.CompoundButton
import com.lorlalin.shared.features.communication_preference.CommunicationPreferenceEvent
import com.lorlalin.shared.features.communication_preference.CommunicationPreferenceViewImpl

class CommunicationPreferenceListener(
    private val view: CommunicationPreferenceViewImpl
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Each toggle sends one event with the new state, so checking sends enable = true and
        // unchecking sends enable = false.
        view.eventRelay.send(
            CommunicationPreferenceEvent.OnReceiveNotifications(
                enable = isChecked
            )
        )
    }
}
