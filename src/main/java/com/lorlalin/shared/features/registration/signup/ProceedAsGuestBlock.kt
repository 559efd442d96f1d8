/*
 * Reads the cached customer and lets ProceedAsGuestCollector decide what happens next.
 */
package com.lorlalin.shared.features.registration.signup

suspend fun proceedAsGuestBlock(
    viewModel: SignUpViewModel
) = viewModel.cachedCustomerUseCase.invokeFlow(Unit).collect(
    ProceedAsGuestCollector(
        viewModel = viewModel
    )
)
