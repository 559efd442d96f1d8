/*
 * Defines the inbox screen's view state, actions and effects. ViewState starts as a guest, not
 * loading, with an empty list; Refresh and ItemSelected are the actions, and ErrorEffect carries a
 * message.
 */
package com.lorlalin.shared.features.inbox

import com.lorlalin.shared.presentation.ViewModelContract
import inbox.InboxModel

interface InboxListContract : ViewModelContract<InboxListContract.Action, InboxListContract.ViewState, InboxListContract.Effect> {

    data class ViewState(
        val isGuest: Boolean = true,
        val isLoading: Boolean = false,
        val inboxList: List<InboxModel> = listOf()
    )

    sealed class Action : ViewModelContract.ViewEffect {
        object Refresh : Action()
        class ItemSelected(val inboxModel: InboxModel) : Action()
    }

    sealed class Effect : ViewModelContract.Effect {
        data class ErrorEffect(val message: String) : Effect()
        object NoEffect : Effect()
    }
}
