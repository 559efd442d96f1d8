package com.lorlalin.shared.features.profile.delete

import com.lorlalin.shared.util.SingleEventLiveData

/**
 * Joins the delete dialog's view and its view model: the navigator gets the outputs (dismissal,
 * result, errors) and the store gets the confirmation.
 */
class DeleteProfileController(
    val navigator: OutputProvider,
    val store: DeleteProfileContract,
) {
    val events = SingleEventLiveData<DeleteProfileAction>()

    val viewModel: DeleteProfileContract
        get() = store

    private fun output(output: DeleteProfileOutput) {
        navigator.getOutputHandler()?.invoke(output)
    }

    fun dispatch(action: DeleteProfileAction) {
        events.value = action
        when (action) {
            DeleteProfileAction.NavigateBack -> output(DeleteProfileOutput.Dismiss)
        }
    }

    /**
     * Cancel only dismisses; the store sees the confirmation alone.
     */
    fun onViewEffect(effect: DeleteProfileContract2.DeleteContractEffect?) {
        when (effect) {
            DeleteProfileContract2.DeleteContractEffect.Cancelled -> output(DeleteProfileOutput.Dismiss)
            DeleteProfileContract2.DeleteContractEffect.Confirmed ->
                store.handleEvent(DeleteProfileContract.Intent.ConfirmDelete)
            null -> {}
        }
    }

    /**
     * A lost connection is acknowledged with the no-internet dialog; the rest go out as they are.
     */
    fun onEffect(effect: DeleteProfileContract.Effect?) {
        when (effect) {
            is DeleteProfileContract.Effect.DeleteProfileEffect ->
                output(DeleteProfileOutput.DeleteProfileEvent(effect.isDeleted))
            is DeleteProfileContract.Effect.Error -> output(DeleteProfileOutput.Error(effect.message))
            DeleteProfileContract.Effect.Dismissed -> output(DeleteProfileOutput.Acknowledged)
            null -> {}
        }
    }
}
