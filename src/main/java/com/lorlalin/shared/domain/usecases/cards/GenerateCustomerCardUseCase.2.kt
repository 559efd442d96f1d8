package com.lorlalin.shared.domain.usecases.cards

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.util.fastRoundToTwoDecimals
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GenerateCustomerCardUseCase(
    private val basketUseCase: CreditCard3dSecureHelper,
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<GenerateCustomerCardUseCase.GenerateCustomerCardRequest, Any>(dispatcher) {

    override fun execute(request: GenerateCustomerCardRequest): Flow<Any> {
        // The flow is cold, so generateCustomerCard runs only when the returned flow is collected.
        // This lets it be passed unstarted to validate3dSecure below.
        var generateCardFlow: Flow<Any> = flow {
            val result = GenerateCustomerCardResult(
                customerCard = userRepository.generateCustomerCard(request.programId)
            )

            emit(result)
        }
        // Only an amount above zero after fastRoundToTwoDecimals goes through validate3dSecure.
        // Any other amount returns the plain generation flow.
        if (request.amount.fastRoundToTwoDecimals() > 0.0) {
            generateCardFlow = basketUseCase.validate3dSecure(
                programId = request.programId,
                cardId = request.paymentMethod?.cardId ?: -1,
                total = request.amount,
                result = generateCardFlow
            )
        }
        return generateCardFlow
    }

    data class GenerateCustomerCardRequest(
        val programId: Int,
        val paymentUnit: PaymentData.PaymentUnit?,
        val paymentMethod: PaymentMethod?,
        val amount: Double,
        val password: String?
    )

    data class GenerateCustomerCardResult(
        val customerCard: CustomerCard
    )
}
