/*
 * Lists everything the controller hands to the navigator's output handler. Nothing is sent while
 * that handler is null.
 */
package com.lorlalin.shared.features.profile.delete

import com.lorlalin.shared.presentation.text.TextMessage

sealed class DeleteProfileOutput {
    data class DeleteProfileEvent(val isDeleted: Boolean) : DeleteProfileOutput()
    data class Error(val message: TextMessage) : DeleteProfileOutput()
    object Dismiss : DeleteProfileOutput()
    object Acknowledged : DeleteProfileOutput()
}
