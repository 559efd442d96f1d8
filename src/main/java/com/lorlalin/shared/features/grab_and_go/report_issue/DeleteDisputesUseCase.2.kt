package com.lorlalin.shared.features.grab_and_go.report_issue

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The dispatcher is only passed on to FlowUseCase.
 */
class DeleteDisputesUseCase(
    private val repository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<DeleteDisputesRequest, Result2<*>>(dispatcher) {

    /**
     * This is a cold flow. deleteDisputesFlow runs only when the flow is collected, once per
     * collector.
     */
    override fun execute(parameters: DeleteDisputesRequest): Flow<Result2<*>> = flow {
        deleteDisputesFlow(parameters)
    }
}
