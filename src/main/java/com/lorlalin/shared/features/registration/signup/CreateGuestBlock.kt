/*
 * Runs refreshSessionUseCase once and forwards every emitted result to the view model through
 * CreateGuestCollector.
 */
package com.lorlalin.shared.features.registration.signup

import app.types2.UnitSingleton

suspend fun createGuestBlock(
    viewModel: SignUpViewModel
) = viewModel.refreshSessionUseCase.invokeFlow(UnitSingleton).collect(
    CreateGuestCollector(
        viewModel = viewModel
    )
)
