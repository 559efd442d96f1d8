/*
 * Reads the customer's access codes once and emits them as a single Success. The flow is cold, so
 * each collection repeats the read, and nothing is read until a collector starts.
 */
package com.lorlalin.shared.domain.usecases.access_code

import kotlinx.coroutines.flow.Flow
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2

class GetAccessCodesUseCase(
    val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<GetAccessCodesUseCase.GetAccessCodesRequest, GetAccessCodesUseCase.GetAccessCodeResult>(
        dispatcher
    ) {
    data class GetAccessCodeResult(val accessCodes: List<AccessCode>)
    /**
     * The request takes no parameters, so callers pass this object itself.
     */
    object GetAccessCodesRequest

    override fun execute(request: GetAccessCodesUseCase.GetAccessCodesRequest): Flow<Result2<GetAccessCodeResult>> = flow {
        // No Loading is emitted before the read.
        emit(Result2.Success(GetAccessCodeResult(userRepository.getCustomerAccessCodes())))
    }

}
