/*
 * Adapts the user data source's device-token change into a flow use case, mapping each result the
 * source emits one-for-one into this use case's own result type.
 */
package com.lorlalin.shared.domain.usecases.notification

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ChangeTokenUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<ChangeTokenUseCase.ChangeTokenRequest, ChangeTokenUseCase.ChangeTokenAck>(dispatcher) {
    override fun execute(request: ChangeTokenRequest): Flow<Result2<ChangeTokenAck>> {
        val responseFlow = userRepository.changeDeviceToken(request.token)
        return flow {
            // Collection starts only when the caller collects the returned flow; errors pass
            // through unchanged and Loading is re-emitted as is.
            responseFlow.collect { response ->
                val complete = when (response) {
                    is Result2.Success -> response.data.let {
                        // The source's payload is discarded, so callers learn only that the change
                        // succeeded, through the ChangeTokenAck marker.
                        Result2.Success(data = ChangeTokenAck)
                    }
                    is Result2.Error -> response
                    Result2.Loading -> Result2.Loading
                }

                emit(complete)
            }
        }
    }

    data class ChangeTokenRequest(val token: String)

    object ChangeTokenAck
}
