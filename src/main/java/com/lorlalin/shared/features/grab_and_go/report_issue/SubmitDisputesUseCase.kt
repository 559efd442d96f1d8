/*
 * Runs a dispute submission as a use case that reports through a `Flow` of `Result2` values. The
 * dispatcher is handed to the `FlowUseCase` base, and `execute` only builds a cold flow, so no
 * work starts until that flow is collected.
 */
package com.lorlalin.shared.features.grab_and_go.report_issue

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase

import app.api2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher

class SubmitDisputesUseCase(
        internal val repository: UserDataSource,
        dispatcher: CoroutineDispatcher
) : FlowUseCase<SubmitDisputesRequest, SubmitDisputesResult>(dispatcher) {

    override fun execute(parameters: SubmitDisputesRequest): Flow<Result2<SubmitDisputesResult>> {
        return flow {
            // Each collection passes the request and this flow's collector to the inherited
            // `executeFlow`, which decides what is emitted.
            executeFlow(parameters, this)
        }
    }
}
