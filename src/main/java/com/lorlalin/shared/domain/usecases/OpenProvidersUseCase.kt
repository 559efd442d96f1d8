/*
 * Fetches the open-id providers from the user data source as a flow use case that needs no input.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.util.mapSuccess
import com.lorlalin.socialhub.openid.base.data.OpenProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class OpenProvidersUseCase(
    val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<Unit, OpenProvidersUseCase.OpenProvidersResult>(dispatcher) {

    override fun execute(parameters: Unit): Flow<Result2<OpenProvidersResult>> {
        // getOpenProviders is called as soon as execute runs, and mapSuccess applies
        // GetOpenProviderUseCaseExecute to the resulting flow.
        return userRepository.getOpenProviders().mapSuccess(GetOpenProviderUseCaseExecute)
    }

    data class OpenProvidersResult(
        val providers: List<OpenProvider>
    )
}
