/*
 * Generates a card for a program with an initial amount. execute builds a cold flow that refreshes
 * the user and fills cardholder data from that user and the request password. It then calls
 * generateGiftCard, emitting Loading and then Success or a toFailure result. When the rounded
 * amount is positive, that flow goes to validate3dSecure as its result argument. What is returned
 * then depends on how that helper runs the flow.
 */
package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.CardholderData
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentDataMapper
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.util.roundToTwoDecimals
import app.api2.Result2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Locale
import kotlinx.coroutines.CancellationException

class GenerateCustomerCardUseCase(
    private val basketUseCase: CreditCard3dSecureHelper,
    private val userDataSource: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GenerateCustomerCardUseCase.GenerateCustomerCardRequest, GenerateCustomerCardUseCase.GenerateCustomerCardResult>(
    dispatcher
) {
    data class GenerateCustomerCardRequest(
        val programId: Int,
        val paymentUnit: PaymentData.PaymentUnit?,
        val paymentMethod: PaymentMethod?,
        val amount: Double,
        val password: String?
    )

    data class GenerateCustomerCardResult(val card: CustomerCard)

    override fun execute(parameters: GenerateCustomerCardRequest): Flow<Result2<GenerateCustomerCardResult>> {
        /**
         * This is a var so the 3-D Secure wrapped flow can replace it below. Building the flow
         * runs nothing until it is collected.
         */
        var generateCardFlow = flow<Result2<GenerateCustomerCardResult>> {
            emit(Result2.Loading)
            val outcome: Result2<GenerateCustomerCardResult> = try {
                // refreshUser runs inside the try, so a failure to load the user also comes out
                // through toFailure.
                val customer = userDataSource.refreshUser()
                // A null payment unit leaves reloadData null, and the mapper is only called when
                // one is present.
                val paymentUnitRequest = parameters.paymentUnit?.let{PaymentDataMapper.toPaymentUnitRequest(it)}
                // The language is the default locale's language code when the flow is collected,
                // for example "en" for an English locale.
                val defaultLanguage = Locale.getDefault().language
                val cardholderData = CardholderData(
                    cardHolderEmail = customer.email,
                    cardHolderFirstName = customer.first,
                    cardHolderLanguage = defaultLanguage,
                    cardHolderLastName = customer.last,
                    cardHolderPhone = customer.phone,
                    cardHolderProfilePassword = parameters.password
                )
                val request = GenerateCardRequest(
                    reloadData = paymentUnitRequest,
                    cardholderData = cardholderData,
                    initialAmount = parameters.amount
                )
                val result = userDataSource.generateGiftCard(parameters.programId, request)
                Result2.Success(GenerateCustomerCardResult(result))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                toFailure(e)
            }
            // The single emit sits outside the try, so downstream exceptions are not turned into a
            // failure.
            emit(outcome)
        }
        // Only an amount above zero after roundToTwoDecimals goes through validate3dSecure.
        // Any other amount returns the plain generation flow.
        if (parameters.amount.roundToTwoDecimals() > 0.0) {
            // For example, an amount of 0.004 rounds to 0.0 and keeps the plain flow. An amount of
            // 12.5 is passed as total = 12.5, the unrounded value.
            generateCardFlow = basketUseCase.validate3dSecure(
                programId = parameters.programId,
                cardId = parameters.paymentMethod?.cardId ?: -1,
                total = parameters.amount,
                result = generateCardFlow
            )
        }
        return generateCardFlow
    }
}
