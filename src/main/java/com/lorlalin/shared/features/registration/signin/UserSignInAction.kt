/*
 * Runs the sign-in use case for the given credentials and hands each emitted Result2 to the view
 * model, suspending until the flow completes.
 */
package com.lorlalin.shared.features.registration.signin

internal suspend fun userSignIn(
    viewModel: SignInViewModel, signInUseCase: SignInUseCase,
    email: String,
    password: String
) {
    signInUseCase.invokeFlow(
        SignInUseCase.SignInRequest(email, password)
    ).collect(UserSignInCollector(viewModel))
}
