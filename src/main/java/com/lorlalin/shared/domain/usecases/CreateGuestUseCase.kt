/*
 * Creates a guest customer. execute returns a cold flow whose body hands its own collector and the
 * user data source to createGuest, so a guest is created on each collection rather than when
 * execute is called.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import app.types2.UnitSingleton
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CreateGuestUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<UnitSingleton, CreateGuestUseCase.CreateGuestResult>(dispatcher) {
    override fun execute(request: UnitSingleton): Flow<Result2<CreateGuestResult>> {
        // Loading, then one Success, or the failure of createGuest as a value.
        return flow {
            createGuest(this, userRepository)
        }
    }

    data class CreateGuestResult(val customer: Customer)
}
