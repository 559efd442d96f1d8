package com.lorlalin.shared.features.profile.delete

/**
 * This is the value type of DeleteProfileController.events: the toolbar's back.
 */
sealed class DeleteProfileAction {
    object NavigateBack : DeleteProfileAction()
}
