/*
 * Requests the offers for one payment card program and customer, with an optional location, and
 * returns them mapped by toOffersModel as Any?.
 */
package com.lorlalin.shared.data.dataSource.user

import mapper.toOffersModel
import kotlinx.coroutines.CoroutineScope

internal class RewardsAndOffersCall(
    private val dataSource: OffersRemoteDataSource,
    private val programId: Int,
    private val customerId: Int,
    private val locationId: Int?
): suspend (CoroutineScope) -> Any? {
    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        return dataSource.api
            .getPaymentCardProgramOffers(programId, customerId, locationId)
            .toOffersModel()
    }
}
