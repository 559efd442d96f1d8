/*
 * Signs up a customer by passing the request fields to the user data source's sign-up flow.
 * FlowUseCase receives the dispatcher, and execute returns a flow of Result2 items holding the
 * created Customer.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class SignUpUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
): FlowUseCase<SignUpUseCase.SignUpRequest, SignUpUseCase.SignUpResult>(dispatcher) {
    data class SignUpResult(val customer: Customer)
    override fun execute(request: SignUpRequest): Flow<Result2<SignUpResult>> {
        /**
         * The arguments follow the order signUpFlow expects, not the order of SignUpRequest. The
         * source flow is wrapped in SignUpUseCaseExecuteMap.
         */
        return SignUpUseCaseExecuteMap(userRepository.signUpFlow(
            request.firstName,
            request.lastName,
            request.email,
            request.phoneNumber,
            request.birthDate,
            request.password,
            request.zipCode,
            request.receiveEmails,
            request.existingCardNumber
        ))
    }

    /**
     * Only phoneNumber and existingCardNumber may be null; every other field must be given.
     */
    data class SignUpRequest(
        val firstName: String,
        val lastName: String,
        val email: String,
        val phoneNumber: String?,
        val birthDate: String,
        val password: String,
        val zipCode: String,
        val receiveEmails: Boolean,
        val existingCardNumber: String?
    )
}
