/*
 * Adapts a stream of notification payload results into subscription results, one for one. Each
 * upstream value is converted inside a wrapping collector and passed straight to the caller's
 * collector in order, without buffering or starting extra coroutines.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.NotificationPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2 as Result

class SubscribeNotificationUseCaseExecuteMapResultFlow(val upstream: Flow<Result<NotificationPayload>>) : Flow<Result<SubscribeNotificationResult>> {
    override suspend fun collect(collector: FlowCollector<Result<SubscribeNotificationResult>>) = upstream.collect(object : FlowCollector<Result<NotificationPayload>> {
        override suspend fun emit(value: Result<NotificationPayload>) {
            collector.emit(
                when (value) {
                    is Result.Success -> Result.Success(SubscribeNotificationResult(value.data))
                    is Result.Error -> value
                    // Error values are passed on as the same object, so the error case must fit
                    // any data type. Loading is matched as a single object and stays Loading.
                    Result.Loading -> Result.Loading
                }
            )
        }
    })
}
