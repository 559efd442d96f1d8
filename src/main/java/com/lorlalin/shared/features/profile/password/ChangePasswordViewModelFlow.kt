/*
 * Runs the change-password use case with the old and new passwords, and hands each emitted result
 * to applyResult, suspending until the flow completes.
 */
package com.lorlalin.shared.features.profile.password

import com.lorlalin.shared.domain.usecases.ChangePasswordRequest

suspend fun ChangePasswordViewModel.changePassword(oldPassword: String, newPassword: String) {
    changePasswordUseCase.execute(ChangePasswordRequest(oldPassword, newPassword))
        .collect { result ->
            applyResult(result)
        }
}
