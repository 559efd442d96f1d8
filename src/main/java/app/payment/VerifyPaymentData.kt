/*
 * Bundles the inputs that PaymentFlow.verifyPayment receives for one charge.
 */
package app.payment

data class VerifyPaymentData(
    val customerData: CustomerData,
    val locationId: String,
    val paymentSourceId: String,
    val amount: Double,
    val currency: String
)
