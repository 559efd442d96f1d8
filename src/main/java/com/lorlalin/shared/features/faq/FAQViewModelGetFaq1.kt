/*
 * Suspends while the FAQ use case, run with FAQDefaults, streams each result into the view model.
 */
package com.lorlalin.shared.features.faq

internal class FAQViewModelGetFaq1(private val viewModel: FAQViewModel) {
    suspend operator fun invoke() {
        viewModel.faqUseCase(FAQDefaults).collect(
            FAQViewModelGetFaqCollector(viewModel),
        )
    }
}
