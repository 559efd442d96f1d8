/*
 * Declares the contract between the add-money screen's controller and its host. Inputs go in
 * through the input function, and outputs come back through an OutputProvider's output function.
 * The view is attached with onViewCreated or its alias bind. Input and Output are sealed, so a
 * when over either must cover every message.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import app.payment.VerifyPaymentData

interface AddMoneyController {
  sealed class Input {
    /**
     * paymentMethod defaults to null, so this input can be sent without a selected method.
     */
    data class PaymentMethodsChanged(val paymentMethod: PaymentMethod? = null) : Input()
    data class PaymentVerifiedByExternalProvider(val initialVerifyData: VerifyPaymentData, val verificationToken: String) : Input()
    data class CreditCard3dsValidated(val result: CreditCard3dsFormResult?) : Input()
    data class ViewCreated(val flowData: AddMoneyFlowData) : Input()
  }

  sealed class Output {
    object Dismissed : Output()
    object Cancelled : Output()
    object NoInternet : Output()
    object ReturnToStart : Output()
    data class CloseWithResult(
      val customerName: String,
      val card: CustomerCard,
      val loadedAmount: Amount.MoneyAmount,
      val totalAmount: Amount.MoneyAmount
    ) : Output()

    data class GotoChangePaymentMethod(
      val paymentMethodTypes: List<PaymentMethodType>,
      val selectedPaymentMethod: PaymentMethod?
    ) : Output()

    data class OnGiftCardGenerated(val customerCard: CustomerCard) : Output()
    data class Show3dSecureForm(val html: String) : Output()
    data class ShowError(val message: String) : Output()
    data class VerifyPaymentByExternalProvider(val verifyPaymentData: VerifyPaymentData) : Output()
  }

  /**
   * This is a function value rather than a method, so controller.input can be passed wherever an
   * (Input) -> Unit is expected.
   */
  val input: (Input) -> Unit

  fun onViewCreated(viewLifecycleOwner: LifecycleOwner, view: AddMoneyViewImpl)
  // The dialog's name for it
  fun bind(viewLifecycleOwner: LifecycleOwner, view: AddMoneyViewImpl) = onViewCreated(viewLifecycleOwner, view)

  /**
   * The host implements this, and the output forwarders deliver each mapped Output to its output
   * function.
   */
  interface OutputProvider {
    val output: (Output) -> Unit
  }
}
