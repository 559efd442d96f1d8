package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.flow.flow
import com.lorlalin.shared.features.checkout.dialogs.Result

class GetBadgesUseCase(
    private val offersRepo: OffersDataSource,
) : FlowUseCase<Any?, GetBadgesResult>() {

    /**
     * No Loading is emitted; an exception from getBadges becomes the failure result instead of
     * ending the flow.
     */
    override fun execute(request: Any?) = flow {
        try {
            emit(Result.Success(GetBadgesResult(offersRepo.getBadges())))
        } catch (t: Exception) {
            emit(t.toFailure())
        }
    }
}
