package com.lorlalin.shared.features.faq

import com.lorlalin.shared.data.dataSource.faq.FAQRepository
import com.lorlalin.shared.domain.FlowUseCase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FAQUseCase(
    private val faqRepository: FAQRepository,
    dispatcher: CoroutineDispatcher,
) :
    FlowUseCase<FAQDefaults, FAQResult>(dispatcher) {

    /**
     * parameters is not read; each emission from the repository flow becomes one FAQResult.
     */
    override fun execute(parameters: FAQDefaults): Flow<FAQResult> {
        return faqRepository.getFAQGroups().map {
            FAQResult(it)
        }
    }
}
