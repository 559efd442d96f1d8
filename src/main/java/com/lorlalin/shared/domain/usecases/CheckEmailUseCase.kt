/*
 * Checks an email by passing it to the user data source's checkEmail and handing the resulting
 * flow, along with the original request, to CheckEmailMappedFlow, which yields CheckEmailResult
 * values wrapped in Result.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CoroutineDispatcher

class CheckEmailUseCase(private val userRepository: UserDataSource, dispatcher: CoroutineDispatcher) :
    FlowUseCase<CheckEmailUseCase.CheckEmailRequest, CheckEmailUseCase.CheckEmailResult>(dispatcher) {
    public override fun execute(request: CheckEmailRequest): Flow<Result<CheckEmailResult>> =
        CheckEmailMappedFlow(userRepository.checkEmail(request.email), request)

    /**
     * Only the email string is forwarded to checkEmail; the whole request is also given to the
     * mapper.
     */
    public data class CheckEmailRequest(val email: String)

    public data class CheckEmailResult(val isUsed: Boolean)
}
