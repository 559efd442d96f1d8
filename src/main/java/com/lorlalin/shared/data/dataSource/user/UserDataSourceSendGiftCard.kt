/*
 * Reports a gift card purchase as a flow of results: Loading first, then the remote payment built
 * from every argument, converted to a CustomerCard and emitted as Success. Any other exception
 * becomes an error result instead of failing the collector.
 */
package com.lorlalin.shared.data.dataSource.user

import com.lorlalin.shared.data.ui.Currency
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.toCustomerCard
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.api2.Result2 as Result
import kotlinx.coroutines.CancellationException

fun UserDataSource.Impl.sendGiftCard(
    deliveryDate: Date,
    amount: Double,
    currencyType: Currency,
    programId: Int,
    message: String,
    senderEmail: String,
    senderName: String,
    receiverEmail: String,
    receiverName: String,
    paymentUnit: PaymentData.PaymentUnit,
    asset: String
): Flow<Result<CustomerCard>> = flow {
    try {
        emit(Result.Loading)
        // initCustomer runs before the payment request, so a failure here skips the payment and
        // ends in the error branch.
        val user = initCustomer()
        val payment = remote.createPayment(
            deliveryDate,
            amount,
            currencyType,
            programId,
            message,
            senderEmail,
            senderName,
            receiverEmail,
            receiverName,
            paymentUnit,
            asset
        )
        val card = payment.toCustomerCard()
        emit(Result.Success(card))
    } catch (e: CancellationException) {
        // Cancellation is rethrown rather than emitted, so coroutine cancellation still stops the
        // flow.
        throw e
    } catch (e: Exception) {
        emit(e.toErrorResult())
    }
}
