package com.lorlalin.shared.features.access_codes.list

import com.lorlalin.shared.data.ui.AccessCode
import app.viewmodel.ViewModelContract

interface AccessCodeListView : ViewModelContract<AccessCodeListView.ViewState, AccessCodeListView.Action> {

    /**
     * The listener receives every Action the view emits.
     */
    fun setOutputListener(listener: (Action) -> Unit)

    data class ViewState(
        val isLoading: Boolean,
        val accessCodeList: List<AccessCode>
    )

    sealed class Action {
        object Refresh : Action()
        object Dismiss : Action()
        data class OnRemoveAccessCodeEvent(val accessCode: AccessCode) : Action()
        // This is separate from OnRemoveAccessCodeEvent so the handler can tell when the final
        // code is removed.
        data class OnRemoveLastAccessCodeEvent(val accessCode: AccessCode) : Action()
    }
}
