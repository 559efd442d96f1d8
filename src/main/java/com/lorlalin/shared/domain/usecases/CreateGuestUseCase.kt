package com.lorlalin.shared.domain.usecases

import app.types2.UnitSingleton
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Creates a guest customer. Nothing is written to app settings here.
 */
class CreateGuestUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<UnitSingleton, CreateGuestUseCase.CreateGuestResult>(dispatcher) {
    override fun buildFlow(request: UnitSingleton): Flow<CreateGuestResult> {
        // Emits exactly once. An exception from createGuest reaches the collector instead of a
        // result.
        return flow {
            val customer = userRepository.createGuest()
            emit(CreateGuestResult(customer))
        }
    }

    data class CreateGuestResult(val customer: Customer)
}
