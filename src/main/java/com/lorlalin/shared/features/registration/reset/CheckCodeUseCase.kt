/*
 * Models the step that checks a reset code for an email address as a flow use case. The dispatcher
 * goes only to the FlowUseCase base class, and execute hands each request straight to
 * checkCodeFlow.
 */
package com.lorlalin.shared.features.registration.reset

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class CheckCodeUseCase(
    internal val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<CheckCodeUseCase.CheckCodeRequest, CheckCodeUseCase.CheckCodeResult>(dispatcher) {

    override fun execute(request: CheckCodeRequest): Flow<Result2<CheckCodeResult>> = checkCodeFlow(request)

    data class CheckCodeRequest(
        val email: String,
        val code: String,
    )

    /**
     * The checked code is returned with its verdict, so a collector has the code to hand without
     * looking back at the request.
     */
    data class CheckCodeResult(
        val code: String,
        val isValid: Boolean,
    )

}
