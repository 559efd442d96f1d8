/*
 * Loads the cached customer and passes every emitted result to applyResult.
 */
package com.lorlalin.shared.features.favorites

suspend fun FavoriteViewModel.getCustomer() {
    cachedCustomerUseCase.execute(Unit)
        .collect { result ->
            applyResult(result)
        }
}
