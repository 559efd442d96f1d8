/*
 * Declares the help screen's contract: the state it renders and the events it emits to whoever
 * observes it.
 */
package com.lorlalin.shared.features.help.view

import com.lorlalin.shared.features.help.SupportRouterType
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface HelpView : ViewModelContract<HelpView.StateModel, HelpView.HelpViewEvent> {

    sealed class HelpViewEvent : ViewEffect {
        data class FeedBackSubmittedEvent(val feedbackMsg: String) : HelpViewEvent()
        object ViewMyTicketsEvent : HelpViewEvent()
        object CreateNewTicketEvent : HelpViewEvent()
    }

    /**
     * Equality over these three fields decides whether ContentVisibilityObserver redraws.
     */
    data class StateModel (
        val isLoading: Boolean,
        val supportRouterType: SupportRouterType,
        val hideAllUiElements: Boolean
    )
}
