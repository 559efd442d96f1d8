package com.lorlalin.shared.features.order.list

import com.lorlalin.shared.domain.usecases.GetBadgesRequest

/**
 * Collects badge results into the view model.
 */
internal class BadgesLoader(private val viewModel: MenuItemListViewModel) {
    /**
     * Suspends until the badges flow completes, forwarding every result unfiltered.
     */
    suspend fun run() {
        viewModel.getBadgesUseCase(GetBadgesRequest)
            .collect { viewModel.applyResult(it) }
    }
}
