/*
 * Runs the order use case with GetBadgesRequest and suspends until its flow completes, handing
 * results to BadgesCollector.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.domain.usecases.GetBadgesRequest

class BadgesLoader(private val model: MenuItemDetailsViewModel) {
    suspend fun load() {
        model.orderUseCase(GetBadgesRequest).collect(BadgesCollector(model))
    }
}
