/*
 * Loads the dispute reasons for a restaurant through the user data source and exposes the result
 * as a flow of Result2 values. A success wraps the returned reasons in GetDisputesResult.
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

class GetDisputesUseCase(
    private val repository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetDisputesRequest, GetDisputesResult>(dispatcher) {

    /**
     * Loading is emitted before the fetch for parameters.restaurantId; any exception from it reaches
     * collectors as a failure value, not a thrown error.
     */
    override fun execute(parameters: GetDisputesRequest): Flow<Result2<GetDisputesResult>> = flow {
        try {
            emit(Result2.Loading)
            val disputes = repository.getDisputeReasons(
                parameters.restaurantId
            )
            emit(Result2.Success(GetDisputesResult(disputes)))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emit(e.toFailure())
        }
    }
}
