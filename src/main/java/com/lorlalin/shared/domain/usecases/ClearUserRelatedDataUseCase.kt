package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2
import util.AvailabilityUtil

interface ClearUserRelatedDataUseCase {
    class ClearUserRelatedDataUseCaseSharedImpl(
        private val userDataSource: UserDataSource,
        dispatcher: b_2
    ) :
        FlowUseCase<ClearUserRelatedDataRequest, AvailabilityUtil>(dispatcher),
        ClearUserRelatedDataUseCase {
        public override fun execute(request: ClearUserRelatedDataRequest): Flow<AvailabilityUtil> =
            flow(useCase@{
                userDataSource.clearUserRelatedData()
                // Emitted only after clearUserRelatedData returns; the new AvailabilityUtil
                // carries nothing from the clear call and only signals that it finished.
                emit(AvailabilityUtil())
            })
    }
}
