/*
 * Declares the check-in reminder contract: one OK-click event going out, and a state saying
 * whether to show the reminder and for which order.
 */
package com.lorlalin.shared.features.landing.home.view

import app.viewmodel.ViewModelContract
import com.lorlalin.shared.data.ui.ActiveCheckInOrderData

interface CheckInReminderView :
    ViewModelContract<CheckInReminderView.ViewState, CheckInReminderView.CheckInReminderEvent> {

    sealed class CheckInReminderEvent {
        object OkClickedEvent : CheckInReminderEvent()
    }

    data class ViewState(
        val isShowCheckInReminder: Boolean = false,
        val checkInOrderReminderData: ActiveCheckInOrderData? = null
    )

}
