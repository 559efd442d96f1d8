package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2

class DeleteDisputesUseCase(
    private val repository: UserDataSource
) : FlowUseCase<DeleteDisputesRequest, DeleteDisputesResult>() {

    /**
     * Emits Loading first, then Success with the repository's result; an exception from the delete
     * call is emitted as a failure instead of being thrown.
     */
    override fun execute(params: DeleteDisputesRequest): Flow<Result2<DeleteDisputesResult>> = flow {
        try {
            emit(Result2.Loading)
            val disputes = repository.deleteDisputes(
                params.disputes
            )
            emit(Result2.Success(DeleteDisputesResult(disputes)))
        } catch (e: Exception) {
            emit(e.toFailure())
        }
    }
}
