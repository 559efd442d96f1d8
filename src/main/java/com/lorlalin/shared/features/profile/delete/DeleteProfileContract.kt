/*
 * Declares what the delete-profile view model takes in and gives out. The controller sends
 * ConfirmDelete in and turns each Effect into a DeleteProfileOutput for the navigator.
 */
package com.lorlalin.shared.features.profile.delete

import com.lorlalin.shared.presentation.ViewModelContract
import com.lorlalin.shared.presentation.text.TextMessage

interface DeleteProfileContract : ViewModelContract<DeleteProfileContract.Intent, DeleteProfileContract.ViewState, DeleteProfileContract.Effect> {
    data class ViewState(
        val isLoading: Boolean = false
    )

    sealed class Intent : ViewModelContract.ViewEffect {
        object ConfirmDelete : Intent()
    }

    sealed class Effect : ViewModelContract.Effect {
        data class DeleteProfileEffect(val isDeleted: Boolean) : Effect()
        data class Error(val message: TextMessage) : Effect()
        /**
         * The controller passes this on as Acknowledged, not as Dismiss.
         */
        object Dismissed : Effect()
    }
}
