/*
 * Forwards each item-details result to the view model. The first success cancels the passed
 * scope's job, ending every coroutine in that scope, while loading and error results let
 * collection continue.
 */
package com.lorlalin.shared.features.landing.deep_links

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.job
import app.api2.Result2 as Result

class ItemDetailsCollector<T>(
    private val model: DeepLinkViewModel,
    private val scope: CoroutineScope
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val data = value as Result<*>
        model.applyResult(data)
        if (data is Result.Success<*>) {
            // Stop collecting once the item details have been delivered
            scope.coroutineContext.job.cancel()
        }
    }
}
