/*
 * Fetches the cached customer and applies every emitted result, loading states included.
 */
package com.lorlalin.shared.features.location.pickup

private suspend fun LocationSelectViewModel.loadCustomer() {
    getCachedCustomerUseCase.invokeFlow(Unit).collect {
        applyResult(it)
    }
}
