package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ChangePasswordUnauthorizedUseCase(
    val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<ChangePasswordUnauthorizedRequest, ChangePasswordUnauthorizedResult>(dispatcher) {

    /**
     * Each collection sends the password change again, so collect once per reset. Nothing here
     * catches a failure, so it reaches the collector.
     */
    override fun execute(parameters: ChangePasswordUnauthorizedRequest): Flow<ChangePasswordUnauthorizedResult> {
        return flow {
            val customer = userDataSource.changePasswordUnauthorized(
                parameters.email,
                parameters.newPassword,
                parameters.passwordToken,
                parameters.isLoginAfter,
            )
            emit(ChangePasswordUnauthorizedResult(customer))
        }
    }
}
