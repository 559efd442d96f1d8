/*
 * Updates a customer by passing all eleven request fields to the user data source's update, then
 * handing that flow to UpdateCustomerUseCaseExecuteMapFlow, which produces UpdateCustomerResult
 * values wrapped in Result. The request carries the full set of fields rather than only the
 * changed ones.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CoroutineDispatcher

class UpdateCustomerUseCase(private val userRepository: UserDataSource, dispatcher: CoroutineDispatcher) :
    FlowUseCase<UpdateCustomerUseCase.UpdateCustomerRequest, UpdateCustomerUseCase.UpdateCustomerResult>(dispatcher) {
    public override fun execute(request: UpdateCustomerRequest): Flow<Result<UpdateCustomerResult>> =
        UpdateCustomerUseCaseExecuteMapFlow(userRepository.update(
            request.customerId,
            request.firstName,
            request.lastName,
            request.email,
            request.phoneNumber,
            request.birthDate,
            request.password,
            request.zipCode,
            request.receiveEmails,
            request.receiveTexts,
            request.receivePushes
        ))

    /**
     * phoneNumber is the only nullable field, and receivePushes becomes false whenever a caller
     * leaves it out.
     */
    public data class UpdateCustomerRequest(
        val customerId: Int,
        val firstName: String,
        val lastName: String,
        val email: String,
        val phoneNumber: String?,
        val birthDate: String,
        val password: String,
        val zipCode: String,
        val receiveEmails: Boolean,
        val receiveTexts: Boolean,
        val receivePushes: Boolean = false
    )

    public data class UpdateCustomerResult(val customer: Customer)
}
