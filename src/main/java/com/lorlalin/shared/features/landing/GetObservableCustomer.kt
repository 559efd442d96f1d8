/*
 * Suspends collecting customer results, passing each to applyResult until the flow completes.
 */
package com.lorlalin.shared.features.landing

import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest

internal suspend fun MainViewModel.getObservableCustomer() {
	customerUseCase(GetObservableCustomerRequest).collect { result ->
		applyResult(result)
	}
}
