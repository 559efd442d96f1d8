/*
 * Declares the messages for adding access codes. Events flow in: an init event carrying flow data,
 * then the entered code strings. The view state holds only a loading flag, and one-shot effects
 * report an error, the added codes or completion.
 */
package com.lorlalin.shared.features.access_codes.add

import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface AddAccessCodeContract : ViewModelContract<
        AddAccessCodeContract.Event,
        AddAccessCodeContract.ViewState,
        AddAccessCodeContract.Effect> {

    sealed class Effect {
        data class ErrorEffect(val message: TextMessage) : Effect()
        data class AccessCodesAddedEffect(val accessCodes: List<AccessCode>) : Effect()
        object FinishedEffect : Effect()
    }

    sealed class Event {
        data class InitEvent(val flowData: AccessCodesFlowData) : Event()
        data class AddAccessCodeEvent(val accessCode: String) : Event()
    }

    data class ViewState(val isLoading: Boolean)
}
