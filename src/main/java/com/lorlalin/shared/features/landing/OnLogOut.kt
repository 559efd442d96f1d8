/*
 * Runs the log-out use case, feeding every emitted result to applyResult.
 */
package com.lorlalin.shared.features.landing

import com.lorlalin.shared.domain.usecases.LogOutUseCase

internal suspend fun MainViewModel.onLogOut() {
	logOutUseCase(LogOutUseCase.LogOutRequest).collect { result ->
		applyResult(result)
	}
}
