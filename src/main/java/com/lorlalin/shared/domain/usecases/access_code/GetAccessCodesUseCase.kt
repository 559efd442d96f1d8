package com.lorlalin.shared.domain.usecases.access_code

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher as b_2
import app.api2.Result2

class GetAccessCodesUseCase(
    private val userRepository: UserDataSource,
    dispatcher: b_2
) :
    FlowUseCase<GetAccessCodesUseCase.GetAccessCodesRequest>(
        dispatcher
    ) {
    data class GetAccessCodeResult(val accessCodes: List<AccessCode>)
    /**
     * An object because the request carries no parameters.
     */
    object GetAccessCodesRequest

    override fun buildFlow(request: GetAccessCodesUseCase.GetAccessCodesRequest) = flow {
        // Emits one Success with the full list and then completes; no Loading state comes first.
        emit(Result2.Success(GetAccessCodeResult(userRepository.getAll())))
    }

}
