/*
 * Runs the three reset steps from ResetPasswordViewModel. Each builds a request, collects the
 * matching use case's flow and passes every emitted Result2 to applyResult in order. Each call
 * suspends until that flow completes.
 */
package com.lorlalin.shared.features.registration.reset

import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedRequest

internal suspend fun ResetPasswordViewModel.runResetPassword(email: String) {
    flow.invokeFlow(ResetPasswordUseCase.ResetPasswordRequest(email)).collect { applyResult(it) }
}

internal suspend fun ResetPasswordViewModel.runCheckCode(email: String, code: String) {
    repository.invokeFlow(CheckCodeUseCase.CheckCodeRequest(email, code)).collect { applyResult(it) }
}

internal suspend fun ResetPasswordViewModel.runChangePasswordUnauthorized(email: String, newPassword: String, code: String) {
    resetPasswordUseCase.invokeFlow(ChangePasswordUnauthorizedRequest(email, newPassword, code)).collect {
        applyResult(it)
    }
}
