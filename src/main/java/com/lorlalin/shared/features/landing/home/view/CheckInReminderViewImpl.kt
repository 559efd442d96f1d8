/*
 * Shows and hides a check-in reminder snackbar from ViewState and reports its OK button as a
 * one-off event. render hands the state to a broadcaster whose single renderer compares it with
 * the last one. On a change, the renderer either shows the snackbar with the restaurant name or
 * dismisses it. observe lets a lifecycle owner receive the OkClickedEvent that the snackbar action
 * posts.
 */
package com.lorlalin.shared.features.landing.home.view

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.dispatch.StateBroadcaster
import app.viewmodel.StateRenderer
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.landing.home.view.CheckInReminderView.CheckInReminderEvent
import com.lorlalin.shared.features.landing.home.view.CheckInReminderView.ViewState
import com.lorlalin.shared.util.SingleEventLiveData

class CheckInReminderViewImpl(
    val resources: Resources,
    val snackbar: Snackbar
) : CheckInReminderView {
    /**
     * Carries OkClickedEvent from the snackbar action to observers registered through observe.
     */
    val events = SingleEventLiveData<CheckInReminderEvent>()

    val renderer = StateBroadcaster<ViewState>().apply {
        renderers.add(object : StateRenderer<ViewState> {
            // Null until the first render, so the first state is always applied.
            var lastState: ViewState? = null

            override fun render(state: ViewState) {
                val previousState = lastState
                lastState = state
                // Skip rendering when the state is unchanged
                if (previousState == null || state != previousState) {
                    val (isShowCheckInReminder, checkInReminderData) = state
                    // Text is set only when the snackbar is not already visible, so a new
                    // restaurant name arriving while it is shown leaves the old text in place.
                    if (!snackbar.isShown && isShowCheckInReminder && checkInReminderData != null) {
                        val title =
                            resources.getString(R.string.mgn_msg_check_in_order_reminder)
                        snackbar.setText(String.format(title, checkInReminderData.restaurantName))
                        snackbar.show()
                    } else if ((!isShowCheckInReminder || checkInReminderData == null) && snackbar.isShown) {
                        snackbar.dismiss()
                    }
                }
            }
        })
    }

    init {
        snackbar.setAction(R.string.mgn_button_okay) {
            // Dismiss
            events.value = CheckInReminderEvent.OkClickedEvent
        }
    }

    override fun render(state: ViewState) = renderer.render(state)
    override fun observe(owner: LifecycleOwner, observer: Observer<CheckInReminderEvent>) =
        events.observe(owner, observer)
}
