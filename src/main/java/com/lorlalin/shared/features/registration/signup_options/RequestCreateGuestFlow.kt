package com.lorlalin.shared.features.registration.signup_options

/**
 * Suspends until signUpUseCase's flow completes.
 */
internal suspend fun SignUpOptionsViewModel.requestCreateGuestFlow() {
    signUpUseCase.invokeFlow(Unit)
        .collect(RequestCreateGuestCollector(this))

}
