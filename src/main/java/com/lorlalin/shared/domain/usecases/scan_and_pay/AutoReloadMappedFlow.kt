/*
 * Adapts a flow of card results into auto-reload results by collecting the upstream flow through
 * AutoReloadMappingCollector each time it is collected.
 */
package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.ui.CustomerCard
import app.api2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AutoReloadMappedFlow(
    private val upstream: Flow<Result2<CustomerCard>>
) : Flow<Result2<AutoReloadResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<AutoReloadResult>>) {
        upstream.collect(AutoReloadMappingCollector(collector))
    }
}
