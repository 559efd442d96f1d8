/*
 * Carries the dialog view's two answers. The controller dismisses on Cancelled and forwards
 * Confirmed to the store as ConfirmDelete.
 */
package com.lorlalin.shared.features.profile.delete

import app.viewmodel.ViewModelContract

interface DeleteProfileContract2 : ViewModelContract<DeleteProfileContract2.DeleteProfileState, DeleteProfileContract2.DeleteContractEffect> {

    class DeleteProfileState

    sealed class DeleteContractEffect {
        object Cancelled : DeleteContractEffect()
        object Confirmed : DeleteContractEffect()
    }
}
