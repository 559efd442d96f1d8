/*
 * Lists the inputs fed into the migration flow: loading, initial data, clicks, dismissal, the
 * subscription choice and page changes.
 */
package com.lorlalin.shared.features.migration.flow

sealed class Event {
    object LoadEvent : Event()

    data class SetInitialDataEvent(
        val migrationFlowData: MigrationFlowData
    ) : Event()

    /**
     * Both page events pair a page with its child state, so the receiver gets the page's data
     * together with the page it belongs to.
     */
    data class GotoNextPageEvent(
        val currentPage: MigrationNavigationPage,
        val childViewState: ChildViewState
    ) : Event()

    data class SetVisibleChildEvent(
        val currentPage: MigrationNavigationPage,
        val childViewState: ChildViewState
    ) : Event()

    object NextClickedEvent : Event()
    object ViewReadyEvent : Event()
    object DismissEvent : Event()
    data class UserSubscribeToEmailsEvent(val isAgreed: Boolean = false) : Event()
}
