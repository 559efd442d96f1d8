/*
 * Deletes one customer access code through the user data source, then emits the refreshed list as
 * a single Success in a cold flow. The id -1 skips the delete call and only reloads the list.
 */
package com.lorlalin.shared.domain.usecases.access_code

import kotlinx.coroutines.flow.Flow
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2

class DeleteAccessCodeUseCase(
    val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<DeleteAccessCodeUseCase.DeleteAccessCodeRequest, DeleteAccessCodeUseCase.DeleteAccessCodeResult>(
        dispatcher
    ) {
    data class DeleteAccessCodeResult(val accessCodes: List<AccessCode>)

    override fun execute(request: DeleteAccessCodeUseCase.DeleteAccessCodeRequest): Flow<Result2<DeleteAccessCodeResult>> =
        flow {
            /**
             * With -1 no delete call is made, so the list is emitted as the data source currently
             * holds it.
             */
            if(request.accessCodeId == -1) {
                emit(Result2.Success(DeleteAccessCodeResult(userRepository.getCustomerAccessCodes())))
            }
            else {
                // The delete finishes before the reload on the next line, so the emitted list
                // reflects it; if either call throws, the flow ends with that exception rather
                // than an Error.
                userRepository.deleteCustomerAccessCode(request.accessCodeId)
                emit(Result2.Success(DeleteAccessCodeResult(userRepository.getCustomerAccessCodes())))
            }
        }

    data class DeleteAccessCodeRequest(val accessCodeId: Int)
}
