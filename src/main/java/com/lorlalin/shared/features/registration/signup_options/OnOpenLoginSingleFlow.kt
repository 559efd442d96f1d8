/*
 * Same use case as onOpenLoginFlow, but a success navigates straight to the single provider.
 */
package com.lorlalin.shared.features.registration.signup_options

internal suspend fun SignUpOptionsViewModel.onOpenLoginSingleFlow() {
    socialSignInUseCase.invokeFlow(Unit)
        .collect(OnOpenLoginSingleCollector(this))
}
