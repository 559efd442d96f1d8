/*
 * Reads the cached customer and lets OnProceedAsGuestCollector choose between signing in and
 * creating a guest.
 */
package com.lorlalin.shared.features.registration.signup_options

internal suspend fun SignUpOptionsViewModel.onProceedAsGuestFlow() {
    cachedCustomerUseCase.invokeFlow(Unit)
        .collect(OnProceedAsGuestCollector(this))
}
