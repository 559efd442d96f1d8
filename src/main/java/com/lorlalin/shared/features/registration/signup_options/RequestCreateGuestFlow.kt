/*
 * Runs the sign-up use case with UnitSingleton and feeds each result to
 * RequestCreateGuestCollector.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.types2.UnitSingleton

internal suspend fun SignUpOptionsViewModel.requestCreateGuestFlow() {
    signUpUseCase.invokeFlow(UnitSingleton)
        .collect(RequestCreateGuestCollector(this))

}
