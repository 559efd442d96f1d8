package com.lorlalin.shared.features.grab_and_go.report_issue.issue_list

import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.DisputeReason

import app.viewmodel.ViewModelContract

interface IssueListView : ViewModelContract<IssueListView.ViewState, IssueListView.IssueListEvent> {

    /**
     * The state of the main Issue List View
     */
    data class ViewState(
            val isLoading: Boolean = false,
            val issues: List<DisputeReason> = emptyList(),
            val selectedIssue: DisputeReason? = null,
            val orderMenuItem: OrderMenuItemResponse? = null
    )

    /**
     * The UI data for the individual Issue
     */
    data class IssueData(
            val issue: DisputeReason,
            val isSelected: Boolean
    )

    /**
     * The Event class for the main Issue List View
     */
    sealed class IssueListEvent {
        /**
         * Carries the whole DisputeReason; render later matches the selection by its reason text.
         */
        data class OnIssueSelectedEvent(val issue: DisputeReason) : IssueListEvent()
        /**
         * Sent from the next button, which render enables only while an issue is selected.
         */
        object OnNextClickedEvent : IssueListEvent()
    }
}
