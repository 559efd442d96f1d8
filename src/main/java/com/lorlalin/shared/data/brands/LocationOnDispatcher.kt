/*
 * Runs the location lookup in the dispatcher2 context and returns its result.
 */
package com.lorlalin.shared.data.brands

import kotlinx.coroutines.withContext

internal suspend fun RefreshSelectedBrandUseCase.locationOnDispatcher() = withContext(this.dispatcher2) {
    this@locationOnDispatcher.lookupLocation()
}
