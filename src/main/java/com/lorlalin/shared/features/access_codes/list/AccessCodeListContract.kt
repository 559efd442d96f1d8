/*
 * Defines the events, view state and one-off effects that fill the three type arguments of this
 * screen's ViewModelContract, in the order Event, ViewState, Effect.
 */
package com.lorlalin.shared.features.access_codes.list

import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface AccessCodeListContract : ViewModelContract<AccessCodeListContract.Event, AccessCodeListContract.ViewState, AccessCodeListContract.Effect> {

    /**
     * The defaults describe an idle, empty list.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val accessCodes: List<AccessCode> = listOf()
    )

    sealed class Event {
        data class AccessCodesAdded(val accessCodes: List<AccessCode>) : Event()
        data class AccessCodeRemoved(val accessCode: AccessCode) : Event()
    }

    sealed class Effect {
        object Dismissed : Effect()
        data class Error(val message: TextMessage) : Effect()
    }
}
