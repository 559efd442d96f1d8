package com.lorlalin.shared.features.profile.delete

import com.lorlalin.shared.util.SingleEventLiveData

/**
 * Kind 0 of ProfileDeleteObserver uses navigator for dismissal and store for confirmation.
 */
class DeleteProfileController(
    val navigator: OutputProvider<DeleteProfileOutput>,
    val store: DeleteProfileContract,
) {
    val events = SingleEventLiveData<DeleteProfileAction>()
}
