/*
 * Turns email-check results into sign-up results. A success becomes CheckEmailOnServerResult,
 * carrying isUsed and the email state, while Error keeps its exception and Loading passes through.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.domain.usecases.CheckEmailUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class EmailCheckCollector(
    private val state: SignUpViewState,
    private val viewModel: SignUpViewModel
) : FlowCollector<Result2<CheckEmailUseCase.CheckEmailResult>> {
    /**
     * The cast only runs on success, and it cannot fail for states from checkEmailOnServerBlock,
     * which has already made the same cast.
     */
    override suspend fun emit(result: Result2<CheckEmailUseCase.CheckEmailResult>) = viewModel.applyResult(
        when (result) {
            is Result2.Success -> Result2.Success(
                SignUpResultEvent.CheckEmailOnServerResult(
                    result.data.isUsed,
                    state as SignUpViewState.EmailAndPhoneViewState
                )
            )
            is Result2.Error -> Result2.Error(result.exception)
            Result2.Loading -> Result2.Loading
        }
    )
}
