/*
 * Runs the social sign-in use case with no input and hands each emission to OnOpenLoginCollector
 * until the flow ends.
 */
package com.lorlalin.shared.features.registration.signup_options

internal suspend fun SignUpOptionsViewModel.onOpenLoginFlow() {
    socialSignInUseCase.invokeFlow(Unit)
        .collect(OnOpenLoginCollector(this))
}
