/*
 * Holds three function values that translate between layers of the help feature: view events
 * become store events, store effects become output effects, and store view state becomes the
 * view's state model. Each is a pure lambda with no shared state, so they can be called in any
 * order.
 */
package com.lorlalin.shared.features.help.transformer

import com.lorlalin.shared.features.help.HelpEffect
import com.lorlalin.shared.features.help.HelpContract
import com.lorlalin.shared.features.help.view.HelpView

class HelpTransformer {
    /**
     * Used as an expression, the when must cover every view event; only the feedback event carries
     * data, its message.
     */
    val rateViewToEvent: (HelpView.HelpViewEvent) -> HelpContract.HelpEvent =
        { event ->
            when (event) {
                is HelpView.HelpViewEvent.FeedBackSubmittedEvent -> HelpContract.HelpEvent.FeedbackTextSubmittedEvent(
                    event.feedbackMsg
                )
                HelpView.HelpViewEvent.ViewMyTicketsEvent -> HelpContract.HelpEvent.RetryEvent
                HelpView.HelpViewEvent.CreateNewTicketEvent -> HelpContract.HelpEvent.SubmitWithoutFeedbackEvent
            }
        }
    /**
     * A null effect maps to null rather than to an output; server errors pass on only their error
     * description.
     */
    val storeEffectToOutput: (HelpContract.HelpEffect?) -> HelpEffect? =
        { effect ->
            when (effect) {
                is HelpContract.HelpEffect.PreparedTicketInfoEffect -> HelpEffect.PreparedTicketInfo(effect.ticket)
                is HelpContract.HelpEffect.ShowConnectionErrorEffect -> HelpEffect.RetryEffect
                is HelpContract.HelpEffect.ShowServerErrorEffect -> HelpEffect.ShowServerError(effect.exception.errorDescription)
                HelpContract.HelpEffect.NavigateBackEffect -> HelpEffect.ContactEffect
                HelpContract.HelpEffect.NoTicketEffect -> HelpEffect.DismissEffect
                null -> null
            }
        }
    /**
     * Copies just the loading, router type and hide flags into the view model.
     */
    val storeToViewState: (HelpContract.ViewState) -> HelpView.StateModel =
        { internal ->
            HelpView.StateModel(
                isLoading = internal.isLoading,
                supportRouterType = internal.supportRouterType,
                hideAllUiElements = internal.hideAllUiElements,
            )
        }
}
