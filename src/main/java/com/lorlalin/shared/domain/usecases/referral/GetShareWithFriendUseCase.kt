/*
 * Provides the referral share data: execute asks the user data source for share data by customer
 * and optional brand and restaurant ids, and wraps that flow in MapResultFlow so callers receive
 * domain results.
 */
package com.lorlalin.shared.domain.usecases.referral

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class GetShareWithFriendUseCase(
    private val userDataSource: UserDataSource,
    parallelDispatcher: CoroutineDispatcher,
): FlowUseCase<GetShareWithFriendUseCase.Request, GetShareWithFriendUseCase.Result>(parallelDispatcher) {

    /**
     * Brand and restaurant ids default to null, so callers may pass only the customer id, which
     * may itself be null.
     */
    data class Request(val customerId: Int?, val companyBrandId: Long? = null, val restaurantId: Long? = null)
    data class Result(val referralEntity: ShareWithFriendsEntity)

    override fun execute(parameters: Request): Flow<Result2<Result>> {
        val flow = userDataSource.getShareWithFriendsData(
            parameters.customerId, parameters.companyBrandId, parameters.restaurantId
        )
        return MapResultFlow(flow)
    }
}
