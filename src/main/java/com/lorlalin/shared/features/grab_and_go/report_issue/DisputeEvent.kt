/*
 * Lists the events the view model handles: starting a create or edit flow, picking an issue, and
 * confirming.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.ui.DisputeReason

sealed class DisputeEvent() {

    data class OnInit(
        val flowData: DisputeFlowData
    ) : DisputeEvent()

    object OnConfirm : DisputeEvent()

    data class OnIssueSelectedEvent(val issue: DisputeReason) : DisputeEvent()

}
