package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import app.api2.Result2.Error
import app.api2.Result2.Loading
import app.api2.Result2.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetOrderOffersUseCase(
    private val userDataSource: UserDataSource,
    private val offersRepository: OffersDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetOrderOffersRequest, GetOrderOffersResult>(dispatcher) {

    override fun execute(request: GetOrderOffersRequest): Flow<Result2<GetOrderOffersResult>> {
        return flow {
            // Loading goes out before the remote call, so collectors see progress before any
            // result.
            emit(Loading)
            val result = getRewardsAndOffersFromRemote(request.orderAmount)
            when (result) {
                is Success -> {
                    emit(Success(GetOrderOffersResult(result.data)))
                }

                is Error -> {
                    // Error is passed through unchanged and nothing is wrapped.
                    emit(result)
                }

                // A Loading from the source produces a second Loading after the first.
                Loading -> {
                    emit(Loading)
                }
            }
        }
    }

    private suspend fun getRewardsAndOffersFromRemote(orderAmount: Double): Result2<RewardsAndOffers> {
        // customerId is read on each execution, so later calls use the current customer.
        return offersRepository.getRewardsAndOffers(userDataSource.customerId, orderAmount)
    }
}
