/*
 * Wraps adding a customer access code in a flow that emits Loading, then a Success holding both
 * the requested code and the list the data source returns, or a failure built from any other
 * exception.
 */
package com.lorlalin.shared.domain.usecases.access_code

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class AddAccessCodeUseCase(
    val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<AddAccessCodeUseCase.AddAccessCodeRequest, AddAccessCodeUseCase.AddAccessCodeResult>(dispatcher) {

    override fun execute(request: AddAccessCodeRequest): Flow<Result2<AddAccessCodeResult>> = flow {

        try {
            emit(Result2.Loading)

            val accessCodes =userRepository.addCustomerAccessCode(request.accessCode)

            emit(Result2.Success(AddAccessCodeResult(request.accessCode, accessCodes)))


        } catch (e: CancellationException) {
            // Cancellation is rethrown so the general Exception branch below cannot turn a
            // cancelled collector into a failure emission.
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }

    data class AddAccessCodeRequest(val accessCode: String)
    data class AddAccessCodeResult(val addedAccessCode: String, val accessCodes: List<AccessCode>)
}
