/*
 * Runs logOutUseCase with LogOutRequest and forwards each emitted result to the view model through
 * LogOutCollector.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.domain.usecases.LogOutUseCase

suspend fun logOutBlock(
    viewModel: SignUpViewModel
) = viewModel.logOutUseCase.invokeFlow(LogOutUseCase.LogOutRequest).collect(
    LogOutCollector(
        viewModel = viewModel
    )
)
