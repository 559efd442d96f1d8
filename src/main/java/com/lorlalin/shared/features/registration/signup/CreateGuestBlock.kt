package com.lorlalin.shared.features.registration.signup

/**
 * Guest creation runs through refreshSessionUseCase with no parameters.
 */
suspend fun createGuestBlock(
    viewModel: SignUpViewModel
) = viewModel.refreshSessionUseCase.invokeFlow(Unit).collect(
    CreateGuestCollector(
        viewModel = viewModel
    )
)
