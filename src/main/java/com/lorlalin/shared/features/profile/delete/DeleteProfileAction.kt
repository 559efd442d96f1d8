package com.lorlalin.shared.features.profile.delete

/**
 * This is the value type of DeleteProfileController.events; it declares no cases itself.
 */
sealed class DeleteProfileAction
