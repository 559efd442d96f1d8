/*
 * Collecting this flow collects the source flow and routes each value through an
 * FAQResultCollector, so nothing runs until someone collects.
 */
package com.lorlalin.shared.features.faq

import app.api2.Result2
import com.lorlalin.shared.data.ui.FAQGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the loaded FAQ posts into an [FAQResult].
 */
class FAQResultFlow(private val transformed: Flow<Result2<List<FAQGroup>>>) :
    Flow<Result2<FAQResult>> {
    override suspend fun collect(collector: FlowCollector<Result2<FAQResult>>) =
        transformed.collect(FAQResultCollector(collector))
}
