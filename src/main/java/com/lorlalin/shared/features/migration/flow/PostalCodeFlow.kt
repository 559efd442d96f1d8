/*
 * Runs the postal code use case with no input and applies each emitted result.
 */
package com.lorlalin.shared.features.migration.flow

import kotlinx.coroutines.flow.collect

internal suspend fun MigrationViewModel.postalCodeFlow() {
    postalCodeUseCase.invokeFlow(Unit).collect { applyResult(it) }
}
