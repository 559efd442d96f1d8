package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2

class GetDisputesUseCase(
    private val repository: UserDataSource
) : FlowUseCase<GetDisputesRequest, GetDisputesResult>() {

    /**
     * Loading is emitted before the fetch for params.restaurantId; any exception from it reaches
     * collectors as a failure value, not a thrown error.
     */
    override fun execute(params: GetDisputesRequest): Flow<Result2<GetDisputesResult>> = flow {
        try {
            emit(Result2.Loading)
            val disputes = repository.getDisputes(
                params.restaurantId
            )
            emit(Result2.Success(GetDisputesResult(disputes)))
        } catch (e: Exception) {
            emit(e.toFailure())
        }
    }
}
