package com.lorlalin.shared.features.order.list

/**
 * Collects customer results into the view model.
 */
internal class CustomerLoader(private val viewModel: MenuItemListViewModel) {
    /**
     * Suspends until the cached customer flow completes; every emission is forwarded.
     */
    suspend fun run() {
        viewModel.cachedCustomerUseCase(Unit)
            .collect { viewModel.applyResult(it) }
    }
}
