/*
 * Loads FAQ data: execute takes the repository's group stream and wraps it in FAQResultFlow, so
 * downstream emissions carry FAQResult. The dispatcher goes to the FlowUseCase base.
 */
package com.lorlalin.shared.features.faq

import com.lorlalin.shared.data.dataSource.faq.FAQRepository
import com.lorlalin.shared.domain.FlowUseCase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2
import com.lorlalin.shared.data.ui.FAQGroup

class FAQUseCase(
    private val faqRepository: FAQRepository,
    dispatcher: CoroutineDispatcher,
) :
    FlowUseCase<FAQDefaults, FAQResult>(dispatcher) {

    /**
     * The cast is unchecked and assumes the repository stream emits Result2 values of FAQGroup
     * lists.
     */
    @Suppress("UNCHECKED_CAST")
    override fun execute(parameters: FAQDefaults): Flow<Result2<FAQResult>> =
        FAQResultFlow(faqRepository.getFAQGroups() as Flow<Result2<List<FAQGroup>>>)
}
