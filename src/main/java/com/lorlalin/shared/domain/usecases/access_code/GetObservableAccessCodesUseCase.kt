package com.lorlalin.shared.domain.usecases.access_code

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.k_2
import kotlinx.coroutines.CoroutineDispatcher as b_2
import app.api2.Result2

class GetObservableAccessCodesUseCase(
    private val userRepository: UserDataSource,
    dispatcher: b_2
) :
    FlowUseCase<GetObservableAccessCodesUseCase.GetObservableAccessCodeRequest>(
        dispatcher
    ) {

    data class GetObservableAccessCodeRequest(val forceRefresh: Boolean = false)

    data class GetObservableAccessCodeResult(val accessCodes: List<AccessCode>)

    override fun buildFlow(request: GetObservableAccessCodesUseCase.GetObservableAccessCodeRequest) =
        k_2(
            flow {
                /**
                 * Loading is emitted before the list is read, so collectors always see it before
                 * any data.
                 */
                emit(Result2.Loading)
                /**
                 * The inner flow ends after this single Success, whatever forceRefresh holds.
                 */
                emit(Result2.Success(GetObservableAccessCodeResult(userRepository.getAll())))
            }
        )
}
