/*
 * Declares the contract of the payment methods flow: the events it emits and the inputs it
 * accepts. A caller starts it with flow data, the view and a lifecycle owner, then pushes
 * FlowInput values through input. Results leave as FlowOutput values, which range from plain
 * navigation signals to events carrying selected methods, payments or an order.
 */
package com.lorlalin.shared.features.payments

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType

interface PaymentMethodsFlow {
    sealed class FlowOutput {
        object BackOutput : FlowOutput()
        object DismissOutput : FlowOutput()
        object CloseOutput : FlowOutput()
        object CompletedOutput : FlowOutput()
        object CancelledOutput : FlowOutput()

        data class FinishEvent(
            val selectedPaymentMethods: List<PaymentMethod>?,
            val payments: List<PaymentsManager.CalcPaymentUnit>?,
            val tableOrder: TableOrder?
        ) : FlowOutput()

        data class OnOrderPaidOutput(val tableOrder: TableOrder) : FlowOutput()

        data class ManagePaymentMethodEvent(val paymentMethod: PaymentMethod) : FlowOutput()

        data class ManageCustomerCardEvent(val customerCard: CustomerCard) : FlowOutput()

        data class PerformActionOnPaymentMethodEvent(val paymentMethod: PaymentMethod, val actionId: Int) : FlowOutput()


    }

    sealed class FlowInput {

        object ClosedInput : FlowInput()
        object CancelledInput : FlowInput()

        /**
         * last4digits is nullable, so an added method may arrive without any digits.
         */
        data class PaymentMethodAdded(val type: AddPaymentMethodType, val last4digits: String?) : FlowInput()
    }


    interface InputProvider {
        /**
         * Returns the callback that receives each FlowOutput.
         */
        fun createFlow(): (FlowOutput) -> Unit

    }

    fun start(data: PaymentMethodFlowData, presenter: PaymentMethodsViewImpl, lifecycleOwner: LifecycleOwner)

    val input: (FlowInput) -> Unit
}
