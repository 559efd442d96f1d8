/*
 * Declares the inbox view contract: its ViewState of guest flag, loading flag and items, and the
 * two events it emits, a call-to-action click and an item click.
 */
package com.lorlalin.shared.features.inbox.view

import inbox.InboxModel
import com.lorlalin.shared.presentation.ViewModelContract.ViewEffect
import app.viewmodel.ViewModelContract

interface InboxListView : ViewModelContract<InboxListView.ViewState, InboxListView.InboxListEvent> {

    data class ViewState(val isGuest: Boolean, val isLoading: Boolean, val list: List<InboxModel>)

    sealed class InboxListEvent : ViewEffect {
        object CtaClicked : InboxListEvent()
        data class OnInboxItemClickedEvent(val inboxModel: InboxModel) : InboxListEvent()
    }
}
