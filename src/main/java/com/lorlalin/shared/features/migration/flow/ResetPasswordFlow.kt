/*
 * Requests a password reset for the email and passes each emitted result to applyResult,
 * suspending until the flow completes.
 */
package com.lorlalin.shared.features.migration.flow

import com.lorlalin.shared.features.registration.reset.ResetPasswordUseCase
import kotlinx.coroutines.flow.collect

internal suspend fun MigrationViewModel.resetPasswordFlow(email: String) {
    resetPasswordUseCase.invokeFlow(ResetPasswordUseCase.ResetPasswordRequest(email))
        .collect { applyResult(it) }
}
