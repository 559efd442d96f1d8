/*
 * Turns the result of an external social sign-in into a customer-creation request. A successful
 * SocialInfo supplies provider, user id, access token, names and email to loginUseCase, and
 * OnProcessExternalResponseCollector handles its emissions. An error is forwarded as is, and
 * loading is reported as a new Result2.Loading.
 */
package com.lorlalin.shared.features.registration.signup_options

import app.api2.Result2
import com.lorlalin.shared.domain.usecases.CreateExternalCustomerUseCase

internal suspend fun SignUpOptionsViewModel.onProcessExternalResponseFlow(result: Result2<SocialInfo>) {
    when (result) {
        is Result2.Success -> {
            val socialInfo = result.data
            loginUseCase
                .invokeFlow(
                    CreateExternalCustomerUseCase.CreateExternalCustomerRequest(
                        socialInfo.provider,
                        socialInfo.userId,
                        socialInfo.accessToken,
                        socialInfo.first,
                        socialInfo.last,
                        socialInfo.email
                    )
                )
                .collect(OnProcessExternalResponseCollector(this, socialInfo))
        }

        is Result2.Error -> applyResult(result)
        is Result2.Loading -> {
            applyResult(Result2.Loading)
        }
    }
}
