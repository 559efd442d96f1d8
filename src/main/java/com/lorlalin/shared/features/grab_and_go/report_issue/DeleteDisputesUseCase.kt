/*
 * Deletes the disputes given in the request through the user data source and reports progress as a
 * flow. The flow emits Loading, then a Success that wraps whatever the data source returns, or a
 * failure built from the exception.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class DeleteDisputesUseCase(
    private val repository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<DeleteDisputesRequest, DeleteDisputesResult>(dispatcher) {

    override fun execute(parameters: DeleteDisputesRequest): Flow<Result2<DeleteDisputesResult>> = flow {
        try {
            // Loading goes out before the data source call, so a collector can show progress while
            // the delete runs.
            emit(Result2.Loading)
            val disputes = repository.deleteDisputes(
                parameters.disputes
            )
            emit(Result2.Success(DeleteDisputesResult(disputes)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(e.toFailure())
        }
    }
}
