/*
 * Implements PaymentFlow with no payment provider. verifyPayment and handlePaymentData call
 * onResult synchronously, before they return, and always report success. The other methods have
 * empty bodies.
 */
package app.payment

import app.payment.PaymentFlow.CardResult
import app.payment.PaymentFlow.TokenResult
import app.payment.PaymentFlow.VerificationResult
import com.google.android.gms.wallet.PaymentData
import com.lorlalin.shared.presentation.BaseActivity

class PaymentFlowImpl : PaymentFlow {
    override fun reset() {
        // noop
    }

    override fun clear() {
        // noop
    }

    override fun verifyPayment(
        activity: BaseActivity,
        verifyPaymentData: VerifyPaymentData,
        onResult: (result: VerificationResult) -> Unit
    ) {
        // Uses the payment source id as the verification token; customer, amount and currency are
        // not read.
        onResult(VerificationResult.PaymentVerificationSuccess(verificationToken = verifyPaymentData.paymentSourceId))
    }

    override fun handlePaymentData(
        paymentData: PaymentData,
        token: String,
        onResult: (result: TokenResult) -> Unit
    ) {
        // Passes back the given token unchanged and never reads paymentData.
        onResult(TokenResult.SuccessTokenResult(token))
    }

    override fun addCard(activity: BaseActivity, onResult: (result: CardResult) -> Unit) {
        // noop
    }

    override fun cancel() {

    }

    override fun dismiss() {

    }

}
