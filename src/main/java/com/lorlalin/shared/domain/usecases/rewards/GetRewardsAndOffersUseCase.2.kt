package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import app.api2.Result2.Error
import app.api2.Result2.Loading
import app.api2.Result2.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetRewardsAndOffersUseCase(
    private val offersDataSource: OffersDataSource,
    private val paymentCardProgramsRepo: PaymentProgramRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetRewardsAndOffersRequest, GetRewardsAndOffersResult>(dispatcher) {

    override fun execute(request: GetRewardsAndOffersRequest): Flow<Result2<GetRewardsAndOffersResult>> {
        return flow {
            // Loading is emitted before either remote call starts.
            emit(Loading)
            val locationId = request.locationId
            // Only null selects the no-argument call; any id, including zero, goes to the
            // per-location call.
            val result =
                if (locationId == null) getOffersForCurrentLocationFromRemote() else getOffersForLocationFromRemote(locationId)
            when (result) {
                is Success -> {
                    // Programs are requested only after offers succeed; if that call throws, the
                    // exception leaves the flow instead of becoming an Error.
                    emit(Success(GetRewardsAndOffersResult(result.data, paymentCardProgramsRepo.getProgramsEndpoint())))
                }

                is Error -> {
                    emit(result)
                }

                // A Loading from the source yields a second Loading.
                Loading -> {
                    emit(Loading)
                }
            }
        }
    }

    private suspend fun getOffersForCurrentLocationFromRemote(): Result2<RewardsAndOffers> {
        return offersDataSource.getRewardsAndOffers()
    }

    private suspend fun getOffersForLocationFromRemote(locationId: Int): Result2<RewardsAndOffers> {
        return offersDataSource.getRewardsAndOffers(locationId)
    }
}
