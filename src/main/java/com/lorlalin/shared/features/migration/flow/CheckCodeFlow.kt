/*
 * Checks an entered reset code for an email and applies each emitted result.
 */
package com.lorlalin.shared.features.migration.flow

import com.lorlalin.shared.features.registration.reset.CheckCodeUseCase
import kotlinx.coroutines.flow.collect

internal suspend fun MigrationViewModel.checkCodeFlow(
    code: String,
    email: String
) {
    // The request takes the email first, the reverse of this function's parameter order.
    resetCodeUseCase.invokeFlow(CheckCodeUseCase.CheckCodeRequest(email, code))
        .collect { applyResult(it) }
}
