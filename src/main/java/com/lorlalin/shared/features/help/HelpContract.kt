/*
 * Defines the help screen's contract: events the view sends to HelpViewModel, the single ViewState
 * it renders, and one-off effects for a prepared ticket, no ticket, server or connection errors
 * and back navigation.
 */
package com.lorlalin.shared.features.help

import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.presentation.ViewModelContract
import ticket.PreparedTicket

interface HelpContract : ViewModelContract<HelpContract.HelpEvent, HelpContract.ViewState, HelpContract.HelpEffect> {

    /**
     * hideAllUiElements is fixed when the first state is built, while supportRouterType is re-read
     * on each LoadingMarker result.
     */
    data class ViewState(
        val isLoading: Boolean,
        val feedback: String?,
        val ticketInfo: PreparedTicket?,
        val formattedMsg: String?,
        val supportRouterType: SupportRouterType,
        val hideAllUiElements: Boolean,
    )

    sealed class HelpEvent : ViewModelContract.ViewEvent {

        /**
         * Must arrive before the other events, since it sets the flow data they rely on.
         */
        data class ViewCreatedEvent(val helpFlowData: HelpFlowData) : HelpEvent()

        object SubmitWithoutFeedbackEvent : HelpEvent()

        data class FeedbackTextSubmittedEvent(val feedback: String) : HelpEvent()

        object RetryEvent : HelpEvent()
    }

    sealed class HelpEffect : ViewModelContract.ViewEffect {

        object NoTicketEffect : HelpEffect()

        data class PreparedTicketInfoEffect(val ticket: PreparedTicket) : HelpEffect()

        data class ShowServerErrorEffect(val exception: ServerException) : HelpEffect()

        data class ShowConnectionErrorEffect(val exception: ConnectionException) : HelpEffect()

        object NavigateBackEffect : HelpEffect()
    }
}
