package com.lorlalin.shared.features.registration.reset

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.map

class ResetPasswordUseCase constructor(private val userRepository: UserDataSource,
                                       dispatcher: kotlinx.coroutines.CoroutineDispatcher):
        FlowUseCase<ResetPasswordUseCase.ResetPasswordRequest>(dispatcher) {
    /**
     * Only the request's email reaches resetPassword, and the returned flow's items pass through
     * unchanged.
     */
    override fun execute(params: ResetPasswordUseCase.ResetPasswordRequest) =
        userRepository.resetPassword(params.email).map { it }

    data class ResetPasswordRequest(val email: String)
    data class ResetPasswordSuccessResult(val email: String)
}
