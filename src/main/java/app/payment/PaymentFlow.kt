/*
 * Defines the payment steps that a screen drives. Card entry, handling of wallet PaymentData and
 * verification each take a BaseActivity or input and report through an onResult callback rather
 * than a return value. The sealed result classes list every outcome a callback can receive, so a
 * when over them needs no else branch. The lifecycle calls reset, clear, cancel and dismiss take
 * no arguments and return nothing.
 */
package app.payment

import com.google.android.gms.wallet.PaymentData
import com.lorlalin.shared.presentation.BaseActivity

interface PaymentFlow {

    /**
     * Either no card was added or card details were added, with a token and display fields.
     */
    sealed class CardResult {

        object NoCardResult : CardResult(){

        }
        /**
         * Expiration month and year default to 0 when unknown; the string fields default to null.
         */
        data class AddedCardDataResult(
            val token: String? = null,
            val type: String? = null,
            val brand: String? = null,
            val lastFourDigits: String? = null,
            val expirationMonth: Int = 0,
            val expirationYear: Int = 0,
            val postal: String? = null
        ) : CardResult()
    }

    fun reset()

    fun handlePaymentData(
        paymentData: PaymentData,
        token: String,
        onResult: (result: TokenResult) -> Unit
    )

    fun verifyPayment(
        activity: BaseActivity,
        verifyPaymentData: VerifyPaymentData,
        onResult: (result: VerificationResult) -> Unit
    )

    fun addCard(activity: BaseActivity, onResult: (result: CardResult) -> Unit)

    fun clear()

    fun cancel()

    fun dismiss()


    /**
     * Has a single case, so any token result carries a non-null token.
     */
    sealed class TokenResult {
        data class SuccessTokenResult(val token: String): TokenResult()
    }

    /**
     * An error may carry neither message nor code, since both default to null.
     */
    sealed class VerificationResult {
        data class PaymentVerificationError(
            val message: String? = null,
            val errorCode: String? = null
        ): VerificationResult()

        data class PaymentVerificationSuccess(val verificationToken: String): VerificationResult()
    }
}
