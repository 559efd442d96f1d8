/*
 * Forwards each upstream card result to the downstream collector, rewrapped for auto-reload.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard
import app.api2.Result2
import app.api2.Result2.Error
import app.api2.Result2.Loading
import app.api2.Result2.Success
import kotlinx.coroutines.flow.FlowCollector

internal class AutoReloadMappingCollector(
    private val collector: FlowCollector<Result2<AutoReloadResult>>
) : FlowCollector<Result2<CustomerCard>> {
    override suspend fun emit(value: Result2<CustomerCard>) {
        collector.emit(
            when (value) {
                is Success -> Success(AutoReloadResult(value.data))
                // Success wraps the card in AutoReloadResult; Loading passes through; Error is
                // rebuilt around the same exception because the result type parameter differs.
                Loading -> Loading
                is Error -> Error(value.exception)
            }
        )
    }
}
