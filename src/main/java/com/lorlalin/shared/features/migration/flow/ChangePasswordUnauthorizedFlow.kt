/*
 * Sends the stored reset code, the new password and the entered code as one request, and passes
 * each result the flow emits to applyResult.
 */
package com.lorlalin.shared.features.migration.flow

import com.lorlalin.shared.domain.usecases.ChangePasswordUnauthorizedRequest
import kotlinx.coroutines.flow.collect

internal suspend fun MigrationViewModel.changePasswordUnauthorizedFlow(
    newPassword: String,
    code: String
) {
    val resetCodeLocal = resetCode
    customerUseCase.invokeFlow(
        ChangePasswordUnauthorizedRequest(
            resetCodeLocal,
            newPassword,
            code
        )
    ).collect { applyResult(it) }
}
