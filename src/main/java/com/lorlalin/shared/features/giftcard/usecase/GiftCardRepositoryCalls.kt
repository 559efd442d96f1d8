package com.lorlalin.shared.features.giftcard.usecase

import com.lorlalin.shared.data.dataSource.user.PaymentProgramRepository
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.sendGiftCard
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.DigitalAsset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import app.api2.Result2

// The repository calls the gift card use cases make, on the data layer's own members.

/**
 * The card designs of the gift program, read once the programs are loaded (from the cache, else
 * the server); null when the program has none.
 */
fun PaymentProgramRepository.flowLoadGiftCardImageAssets(): Flow<List<DigitalAsset>?> = flow {
    getPaymentCardPrograms(false)
    emit(digitalAssets)
}

/**
 * Sends the gift from the program through the data source's payment request and gives the card
 * the server issued (the flow's last result: it catches every exception, so it is collected whole);
 * a failed send throws its mapped exception.
 */
suspend fun UserDataSource.sendGift(data: SendGiftCardParams, programId: Int): CustomerCard {
    val result = (this as UserDataSource.Impl).sendGiftCard(
        data.deliveryDate, data.amount, data.currencyType, programId, data.message, data.senderEmail,
        data.senderName, data.receiverEmail, data.receiverName, data.paymentUnit, data.asset.orEmpty()
    ).last()
    return when (result) {
        is Result2.Success -> result.data
        is Result2.Error -> throw result.exception
        Result2.Loading -> throw IllegalStateException()
    }
}
