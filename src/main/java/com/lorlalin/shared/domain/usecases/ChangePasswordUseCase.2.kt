package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2

class ChangePasswordUseCase(private val userDataSource: UserDataSource, dispatcher: b_2) :
    FlowUseCase<ChangePasswordRequest, Any?>(dispatcher) {
    public override fun execute(request: ChangePasswordRequest): Flow<Any?> = flow {
        userDataSource.changePassword(request.email, request.password, request.newPassword)
        // Emitted only after changePassword returns, so a collector that receives null knows the
        // call finished without throwing.
        emit(null)
    }
}
