package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2

class GetDisputesUseCase(
        private val repository: UserDataSource,
        dispatcher: b_2
) : FlowUseCase<GetDisputesRequest, GetDisputesResult>(dispatcher) {

    override fun execute(parameters: GetDisputesRequest): Flow<GetDisputesResult> {
        return flow {
            // The flow is cold, so the repository is queried again on every collection, and each
            // collection emits exactly one result.
            emit(GetDisputesResult(repository.getDisputes(parameters)))
        }
    }
}
