/*
 * Reads the cached customer when the view is created and passes each result to
 * ViewCreatedCollector.
 */
package com.lorlalin.shared.features.registration.signup

suspend fun viewCreatedBlock(
    viewModel: SignUpViewModel
) = viewModel.cachedCustomerUseCase.invokeFlow(Unit).collect(
    ViewCreatedCollector(
        viewModel = viewModel
    )
)
