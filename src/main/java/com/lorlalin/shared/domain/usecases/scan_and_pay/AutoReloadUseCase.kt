/*
 * Forwards an auto-reload request's card id, on/off flag, balance threshold, reload amount and
 * vault id to the user data source's autoReloadGiftCard. The returned flow is wrapped in
 * AutoReloadMappedFlow to give the use case's result type.
 */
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
) : FlowUseCase<AutoReloadRequest, AutoReloadResult>(dispatcher) {

    override fun execute(parameters: AutoReloadRequest): Flow<Result<AutoReloadResult>> {
        // The arguments are positional, so their order must match autoReloadGiftCard's parameter
        // order.
        return AutoReloadMappedFlow(userRepository.autoReloadGiftCard(
            parameters.cardId,
            parameters.autoReloadEnabled,
            parameters.balanceThreshold,
            parameters.reloadAmount,
            parameters.vaultId,
        ))
    }
}
