package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import app.payment.VerifyPaymentData

/**
 * Callers push Input through input; every Result comes back through the Output callback supplied
 * by the caller.
 */
interface AddMoneyController {
  sealed class Input {
    /**
     * A null payment method is allowed and is the default.
     */
    data class PaymentMethodsChanged(val paymentMethod: PaymentMethod? = null) : Input()
    data class OnPaymentVerifiedByExternalProviderInput(val initialVerifyData: VerifyPaymentData, val verificationToken: String) : Input()
    /**
     * The form result may be null, so handlers must accept a missing result.
     */
    data class CreditCard3dsValidationResult(val result: CreditCard3dsFormResult?) : Input()
    data class ViewCreated(val flowData: AddMoneyFlowData) : Input()
  }

  sealed class Result {
    object Dismissed : Result()
    object Cancelled : Result()
    object ReturnToCards : Result()
    object ReturnToStart : Result()
    /**
     * Carries both the amount just loaded and the card's resulting total.
     */
    data class CloseWithResult(
      val customerName: String,
      val card: CustomerCard,
      val loadedAmount: Amount.MoneyAmount,
      val totalAmount: Amount.MoneyAmount
    ) : Result()

    /**
     * Passes the allowed payment method types along with the current selection, which may be null.
     */
    data class GotoChangePaymentMethod(
      val paymentMethodTypes: List<PaymentMethodType>,
      val selectedPaymentMethod: PaymentMethod?
    ) : Result()

    data class OnGiftCardGeneratedOutput(val customerCard: CustomerCard) : Result()
    data class Show3dSecureForm(val html: String) : Result()
    data class ShowError(val message: String) : Result()
    data class VerifyPaymentByExternalProviderOutput(val verifyPaymentData: VerifyPaymentData) : Result()
  }

  val input: (Input) -> Unit

  fun onViewCreated(viewLifecycleOwner: LifecycleOwner, view: AddMoneyViewImpl)

  interface Output {
    val output: (Result) -> Unit
  }
}
