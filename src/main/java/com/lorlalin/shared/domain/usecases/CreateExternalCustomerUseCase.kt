/*
 * Signs a customer in through an external provider. execute passes the request's provider, user
 * id, access token, names and email to the user data source's signInExternal. Each value that flow
 * emits is first handed to reloadCachedDeliveryPoints, and the stream is then wrapped in
 * CreateExternalCustomerMappedFlow to produce CreateExternalCustomerResult values.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2
import kotlinx.coroutines.flow.onEach

class CreateExternalCustomerUseCase(
    val userRepository: UserDataSource,
    val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<CreateExternalCustomerUseCase.CreateExternalCustomerRequest,
        CreateExternalCustomerUseCase.CreateExternalCustomerResult>(dispatcher) {

    data class CreateExternalCustomerRequest(
        val provider: String,
        val userId: String,
        val accessToken: String,
        val firstName: String,
        val lastName: String,
        val email: String
    )

    data class CreateExternalCustomerResult(val customer: Customer)

    override fun execute(request: CreateExternalCustomerRequest): Flow<Result2<CreateExternalCustomerResult>> {
        /**
         * onEach runs only while the returned flow is being collected, once for each upstream
         * value, before that value reaches the wrapping flow.
         */
        return CreateExternalCustomerMappedFlow(userRepository
            .signInExternal(
                provider = request.provider,
                userId = request.userId,
                accessToken = request.accessToken,
                firstName = request.firstName,
                lastName = request.lastName,
                email = request.email
            )
            .onEach { reloadCachedDeliveryPoints(it) })
    }
}
