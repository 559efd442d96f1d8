/*
 * Declares the view-side API of the auto-reload screen: outputs sent to its host, inputs the host
 * pushes in, and a bind step tying the view to a lifecycle owner. Inputs carry a card to set up,
 * or a payment method that was added or selected. Outputs ask the host to change the payment
 * method, show an error or loading, navigate back, or close with or without a result.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType

interface AutoReloadView {

    sealed class AutoReloadOutput {
        data class GotoChangePaymentMethod(
            val paymentMethodType: PaymentMethodType,
            val selectedPayment: PaymentMethod?
        ) : AutoReloadOutput()

        data class ShowError(val message: String) : AutoReloadOutput()

        object ShowLoadingOutput : AutoReloadOutput()

        object NavigateBackOutput : AutoReloadOutput()

        object ClosedOutput : AutoReloadOutput()

        /**
         * Returns the saved settings in full, with every money field as Amount.MoneyAmount.
         * customerName is non-null here, unlike the nullable customer in the matching effect.
         */
        data class CloseWithResult(val card: CustomerCard,
                                   val customerName: String,
                                   val autoReloadEnabled: Boolean,
                                   val thresholdBalance: Amount.MoneyAmount,
                                   val reloadAmount: Amount.MoneyAmount,
                                   val vaultId: Int,
                                   val totalAmount: Amount.MoneyAmount) : AutoReloadOutput()
    }

    sealed class AutoReloadInput {
        // a payment method was added
        data class PaymentMethodAdded(val type: AddPaymentMethodType) : AutoReloadInput()

        // payment method was selected
        data class PaymentMethodChanged(val paymentMethod: PaymentMethod)
            : AutoReloadInput()

        data class Initialize(val card: CustomerCard)
            : AutoReloadInput()
    }

    interface AutoReloadOutputs {

        val output: (AutoReloadOutput) -> Unit
    }

    val input: (AutoReloadInput) -> Unit

    fun bind(lifecycleOwner: LifecycleOwner,
             view: SetupAutoReloadViewImpl)

}
