package com.lorlalin.shared.domain.usecases.scan_and_pay

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import app.api2.Result2 as Result

class AutoReloadUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase(dispatcher) {

    override fun execute(parameters: Any?): Flow<*> {
        val request = parameters as AutoReloadRequest
        // Arguments go in the order updateAutoReload declares them; programId is not part of this
        // call.
        return userRepository.updateAutoReload(
            request.cardId,
            request.autoReloadEnabled,
            request.balanceThreshold,
            request.reloadAmount,
            request.vaultId,
        ).map { result ->
            when (result) {
                is Result.Success -> Result.Success(AutoReloadResult(card = result.data))
                is Result.Error -> Result.Error(result.exception)
                // Loading and errors pass through; only Success is rewrapped as AutoReloadResult.
                Result.Loading -> Result.Loading
            }
        }
    }
}
