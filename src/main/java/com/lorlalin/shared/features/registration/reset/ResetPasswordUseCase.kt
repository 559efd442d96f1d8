/*
 * Exposes the user data source's reset-password call as a flow use case that takes an email
 * request; the dispatcher is handed straight to FlowUseCase.
 */
package com.lorlalin.shared.features.registration.reset

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase

class ResetPasswordUseCase constructor(private val userRepository: UserDataSource,
                                       dispatcher: kotlinx.coroutines.CoroutineDispatcher):
        FlowUseCase<ResetPasswordUseCase.ResetPasswordRequest, ResetPasswordUseCase.ResetPasswordSuccessResult>(dispatcher) {
    /**
     * Only the request's email reaches resetPassword; ExecuteMapFlow wraps each success in a
     * ResetPasswordSuccessResult.
     */
    override fun execute(params: ResetPasswordUseCase.ResetPasswordRequest) =
        ExecuteMapFlow(userRepository.resetPassword(params.email))

    /**
     * Request and success result each hold only an email string: the caller passes the address in
     * and gets an address back on success.
     */
    data class ResetPasswordRequest(val email: String)
    data class ResetPasswordSuccessResult(val email: String)
}
