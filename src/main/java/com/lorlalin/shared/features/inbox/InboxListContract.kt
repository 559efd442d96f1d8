package com.lorlalin.shared.features.inbox

import com.lorlalin.shared.presentation.ViewModelContract
import inbox.InboxModel

interface InboxListContract : ViewModelContract<InboxListContract.Action2, InboxListContract.ViewState, InboxListContract.Effect> {

    /**
     * Defaults describe a guest, not loading, with an empty list.
     */
    data class ViewState(
        val isGuest: Boolean = true,
        val isLoading: Boolean = false,
        val inboxList: List<InboxModel> = listOf()
    )

    sealed class Action2 : ViewModelContract.ViewEffect {
        object Refresh : Action2()
        class ItemSelected(val inboxModel: InboxModel) : Action2()
    }

    sealed class Effect : ViewModelContract.Effect {
        data class ErrorEffect(val message: String) : Effect()
        /**
         * Stands for the absence of an effect rather than a nullable value.
         */
        object NoEffect : Effect()
    }
}
