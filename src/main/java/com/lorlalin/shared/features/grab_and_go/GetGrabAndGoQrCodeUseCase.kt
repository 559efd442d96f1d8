/*
 * Produces a flow of Grab and Go QR code results for a chosen payment method. execute delegates to
 * getGrabAndGoQrCodeFlow and passes it this use case, whose internal user data source and
 * toPaymentUnit mapping can be reached from there.
 */
package com.lorlalin.shared.features.grab_and_go

import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.PaymentData
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.domain.FlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import app.api2.Result2

class GetGrabAndGoQrCodeUseCase(
    internal val userRepository: UserDataSource,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetGrabAndGoQrCodeRequest, GetGrabAndGoQrCodeResult>(dispatcher) {
    override fun execute(parameters: GetGrabAndGoQrCodeRequest)
            : Flow<Result2<GetGrabAndGoQrCodeResult>> = getGrabAndGoQrCodeFlow(this, parameters)

    // Builds the payment unit sent with the QR code request for the given payment method
    internal fun toPaymentUnit(method: PaymentMethod): PaymentData.PaymentUnit {
        // Every branch keeps the method's own type; only credit and gift cards add the card id.
        return when (method.paymentMethod) {
            // Credit units send a paid amount of zero alongside the card id.
            PaymentMethodType.Credit -> PaymentData.PaymentUnit(
                type = method.paymentMethod,
                paidAmount = 0.0,
                externalPaymentId = method.cardId.toString()
            )
            // Gift cards attach a custom external object holding the plan id only when the balance
            // has a plan; otherwise that object is left unset.
            PaymentMethodType.GiftCard -> PaymentData.PaymentUnit(
                type = method.paymentMethod,
                externalPaymentId = method.cardId.toString(),
                externalPaymentObject = method.balance?.plan?.let { plan ->
                    PaymentData.ExternalPaymentObjectUnit.Custom(
                        planId = plan.id
                    )
                }
            )
            PaymentMethodType.GooglePay -> PaymentData.PaymentUnit(type = method.paymentMethod)
            else -> PaymentData.PaymentUnit(type = method.paymentMethod)
        }
    }
}
