/*
 * Adapts the user data source's device-token registration into a flow use case, mapping each
 * emitted result one-for-one.
 */
package com.lorlalin.shared.domain.usecases.notification

import app.api2.Result2
import app.logging.Logger
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RegisterTokenUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<RegisterTokenUseCase.RegisterTokenRequest, RegisterTokenUseCase.RegisterTokenAck>(dispatcher) {
    override fun execute(request: RegisterTokenRequest): Flow<Result2<RegisterTokenAck>> {
        // Logs the token as soon as execute is called, before anything is collected.
        Logger.Forest.logMessage("Firebase Register token usecase: ${request.token}")
        // The source flow is obtained here, but it is only collected when the caller collects the
        // flow returned below.
        val responseFlow = userRepository.registerDeviceToken(
            request.token,
            request.customerId,
            request.checkSent
        )
        return flow {
            responseFlow.collect { response ->
                val complete = when (response) {
                    is Result2.Success -> response.data.let {
                        // Any success payload is dropped and only the RegisterTokenAck marker
                        // reaches the caller; errors and Loading pass through unchanged.
                        Result2.Success(data = RegisterTokenAck)
                    }
                    is Result2.Error -> response
                    Result2.Loading -> Result2.Loading
                }

                emit(complete)
            }
        }
    }

    /**
     * checkSent defaults to true and is handed straight to the data source, which decides its
     * effect.
     */
    data class RegisterTokenRequest(val customerId: Int, val token: String, val checkSent: Boolean = true)

    object RegisterTokenAck
}
