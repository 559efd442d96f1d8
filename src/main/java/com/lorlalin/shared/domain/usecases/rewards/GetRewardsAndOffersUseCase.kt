/*
 * Builds the rewards screen data as a Result2 flow. It emits Loading, loads promos, rewards and
 * offers for a location, sorts each list with its comparator, then loads payment card programs and
 * emits both together in one Success. Any non-cancellation exception from either data source
 * becomes a single toFailure emission.
 */
package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.ui.RewardsAndOffers
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineDispatcher
import app.api2.Result2
import kotlinx.coroutines.CancellationException

class GetRewardsAndOffersUseCase(
    private val offersDataSource: OffersDataSource,
    private val paymentCardProgramsRepo: PaymentProgramRepository,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GetRewardsAndOffersRequest, GetRewardsAndOffersResult>(dispatcher) {

    override fun execute(request: GetRewardsAndOffersRequest): Flow<Result2<GetRewardsAndOffersResult>> = flow {
        try {
            emit(Result2.Loading)

            val rewardsAndOffers = offersDataSource.getRewardsAndOffers(request.locationId)
            val promos = rewardsAndOffers.promos
            val rewards = rewardsAndOffers.rewards
            val offers = rewardsAndOffers.offers
            // Each list is ordered by descending expiry / end date
            if (promos.size > 1) {
                // sortWith sorts in place, so the lists inside the data source's object are
                // reordered too.
                promos.sortWith(DiscountComparator())
            }
            if (rewards.size > 1) {
                rewards.sortWith(RewardComparator())
            }
            if (offers.size > 1) {
                offers.sortWith(OfferComparator())
            }
            // Constructor order here is promos, offers, rewards.
            val result = RewardsAndOffers(promos, offers, rewards)

            // Fetched only after sorting succeeds; if this call throws, the already-built offers
            // result is dropped and only the failure is emitted.
            val paymentCardPrograms =
                paymentCardProgramsRepo.getPaymentCardPrograms(false)
            emit(
                Result2.Success(
                    GetRewardsAndOffersResult(
                        result,
                        paymentCardPrograms
                    )
                )
            )
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working.
            throw e
        } catch (e: Exception) {
            emit(toFailure(e))
        }
    }
}
