package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetGrabAndGoQrCodeUseCase(
    private val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetGrabAndGoQrCodeRequest, GetGrabAndGoQrCodeResult>(dispatcher) {
    /**
     * Emits exactly one result; a failure in the data source ends the flow with that error.
     */
    override fun execute(parameters: GetGrabAndGoQrCodeRequest)
            : Flow<GetGrabAndGoQrCodeResult> = flow {
        val paymentUnit = toPaymentUnit(parameters.paymentMethod)
        emit(GetGrabAndGoQrCodeResult(userRepository.getGrabAndGoQrCode(paymentUnit)))
    }

    // Builds the payment unit sent with the QR code request for the given payment method
    private fun toPaymentUnit(method: PaymentMethod): PaymentData.PaymentUnit {
        return when (method.type) {
            // Credit sends its id with a zero amount.
            PaymentMethodType.Credit -> PaymentData.PaymentUnit(
                type = method.type,
                amount = 0.0,
                paymentId = method.id.toString()
            )
            // Gift card sends its id, plus plan name and id only when its balance has a plan.
            PaymentMethodType.GiftCard -> PaymentData.PaymentUnit(
                type = method.type,
                paymentId = method.id.toString(),
                externalPaymentObject = method.balance?.plan?.let { plan ->
                    PaymentData.ExternalPaymentObjectUnit.Custom(
                        planName = plan.name,
                        planId = plan.id
                    )
                }
            )
            // Google Pay and every other type send only the type, with no payment id.
            PaymentMethodType.GooglePay -> PaymentData.PaymentUnit(type = method.type)
            else -> PaymentData.PaymentUnit(type = method.type)
        }
    }
}
