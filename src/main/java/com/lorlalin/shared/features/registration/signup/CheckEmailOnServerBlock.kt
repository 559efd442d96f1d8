/*
 * Checks the entered email on the server and sends each result through EmailCheckCollector. The
 * state must be an EmailAndPhoneViewState.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.domain.usecases.CheckEmailUseCase

suspend fun checkEmailOnServerBlock(viewModel: SignUpViewModel, state: SignUpViewState) =
    viewModel.accessCodeUseCase.invokeFlow(CheckEmailUseCase.CheckEmailRequest(email = (state as SignUpViewState.EmailAndPhoneViewState).email)).collect(EmailCheckCollector(state, viewModel))
