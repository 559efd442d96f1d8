/*
 * Forwards each Result2 emitted by the sign-in flow to the view model's applyResult, in emission
 * order, with no filtering.
 */
package com.lorlalin.shared.features.registration.signin

import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

internal class UserSignInCollector(private val viewModel: SignInViewModel) :
    FlowCollector<Result2<SignInUseCase.SignInResult>> {

    override suspend fun emit(value: Result2<SignInUseCase.SignInResult>) {
        viewModel.applyResult(value)
    }
}
