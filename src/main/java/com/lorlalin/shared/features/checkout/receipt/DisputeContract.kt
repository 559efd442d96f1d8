/*
 * Describes the dispute section as a model holding a single view state, which starts as loading,
 * plus the events the dispute view sends back. Only the in-progress state carries data: a report
 * button flag and a title.
 */
package com.lorlalin.shared.features.checkout.receipt

import app.viewmodel.ViewModelContract

interface DisputeContract : ViewModelContract<DisputeContract.DisputeModel, DisputeContract.DisputeEvent> {

    data class DisputeModel(val disputeViewState: DisputeViewState = DisputeViewState.DisputeLoadingState)

    sealed class DisputeViewState {
        object DisputeIdleState : DisputeViewState()
        object DisputeLoadingState : DisputeViewState()
        /**
         * By default the report button is disabled and has no title.
         */
        data class DisputeInProgressState(val isReportBtnEnabled: Boolean = false, val reportBtnTitle: String? = null) : DisputeViewState()
        object DisputeErrorState : DisputeViewState()
    }

    sealed class DisputeEvent {
        object DisputeDetailsOpened : DisputeEvent()
        object DisputeReportSubmitted : DisputeEvent()
        object DisputeCancelled : DisputeEvent()
        object DisputeBackPressed : DisputeEvent()
        object DisputeRetryRequested : DisputeEvent()
    }
}
