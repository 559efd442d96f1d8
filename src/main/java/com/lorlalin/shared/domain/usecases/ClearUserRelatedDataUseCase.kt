/*
 * Clears user-related data through a shared implementation of an interface, so callers can depend
 * on the interface alone. The implementation's execute builds a cold flow that hands its own
 * collector and the user data source to clearUserRelatedData.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2

interface ClearUserRelatedDataUseCase {
    fun execute(request: ClearUserRelatedDataRequest): Flow<Result2<Unit>>

    class ClearUserRelatedDataUseCaseSharedImpl(
        private val userDataSource: UserDataSource,
        dispatcher: CoroutineDispatcher
    ) :
        FlowUseCase<ClearUserRelatedDataRequest, Unit>(dispatcher),
        ClearUserRelatedDataUseCase {
        // The request is ignored, and nothing runs until the flow is collected; each new
        // collection calls clearUserRelatedData again.
        public override fun execute(request: ClearUserRelatedDataRequest): Flow<Result2<Unit>> =
            flow(useCase@{
                clearUserRelatedData(this, userDataSource)
            })
    }
}
