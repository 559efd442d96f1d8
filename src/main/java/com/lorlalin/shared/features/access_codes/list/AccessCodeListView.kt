package com.lorlalin.shared.features.access_codes.list

import com.lorlalin.shared.data.ui.AccessCode
import app.viewmodel.ViewModelContract

interface AccessCodeListView : ViewModelContract<AccessCodeListView.ViewState, AccessCodeListView.Action2> {

    /**
     * The listener receives every Action the view emits.
     */
    fun setOutputListener(listener: (Action2) -> Unit)

    data class ViewState(
        val isLoading: Boolean,
        val accessCodeList: List<AccessCode>
    )

    sealed class Action2 {
        object Refresh : Action2()
        object Dismiss : Action2()
        data class RemoveAccessCode(val accessCode: AccessCode) : Action2()
        // This is separate from RemoveAccessCode so the handler can tell when the final
        // code is removed.
        data class RemoveLastAccessCode(val accessCode: AccessCode) : Action2()
    }
}
