/*
 * Builds a cold flow of access-code results for observers. Loading is emitted first, then the
 * nested execute call runs inside the same flow builder, so anything it emits follows Loading in
 * order. Nothing is emitted until a collector starts.
 */
package com.lorlalin.shared.domain.usecases.access_code

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2

class GetObservableAccessCodesUseCase(
    val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<GetObservableAccessCodesUseCase.GetObservableAccessCodeRequest, GetObservableAccessCodesUseCase.GetObservableAccessCodeResult>(
        dispatcher
    ) {

    /**
     * forceRefresh defaults to false, so the request can be built with no arguments; the execute
     * body never reads it.
     */
    data class GetObservableAccessCodeRequest(val forceRefresh: Boolean = false)

    data class GetObservableAccessCodeResult(val accessCodes: List<AccessCode>)

    override fun execute(request: GetObservableAccessCodesUseCase.GetObservableAccessCodeRequest): Flow<Result2<GetObservableAccessCodeResult>> =
            flow {
                /**
                 * Collectors see Loading before anything is read, so they can show progress at
                 * once.
                 */
                emit(Result2.Loading)
                /**
                 * Then one Success for every list the repository observes, whatever forceRefresh holds.
                 */
                execute(this@GetObservableAccessCodesUseCase)
            }
}
