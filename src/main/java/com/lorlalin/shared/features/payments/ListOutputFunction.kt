/*
 * Turns each output of the payment methods flow into a navigation step on the wrapped fragment.
 * invoke runs handleOutput with the fragment as receiver, so the branches reach the fragment's
 * paymentsRouter, controller and flowData directly. paymentsRouter and flowData are lateinit and
 * are set in onAttach and onViewCreated, so an output that arrives earlier throws. The two error
 * outputs show a retry dialog whose action sends CancelledInput back to the controller.
 * FinishEvent is handled according to the flow data the fragment started with.
 */
package com.lorlalin.shared.features.payments

import app.logging.Logger
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardDialog
import com.lorlalin.shared.features.scan_and_pay.card_settings.GiftCardDetailsInvokedSource
import com.lorlalin.shared.features.scan_and_pay.card_settings.show
import kotlin.Unit

class ListOutputFunction(private val receiver: PaymentMethodsFragment): (PaymentMethodsFlow.FlowOutput) -> Unit {
    override fun invoke(output: PaymentMethodsFlow.FlowOutput) {
        receiver.apply {
            handleOutput(output)
        }
    }

    /**
     * Written as an expression body with no else branch, so the when must cover every FlowOutput
     * type; a new output subtype needs its own branch here before this compiles.
     */
    fun PaymentMethodsFragment.handleOutput(output: PaymentMethodsFlow.FlowOutput) = when (output) {
        is PaymentMethodsFlow.FlowOutput.ManagePaymentMethodEvent -> paymentsRouter.showEditPaymentMethodDialog(output.paymentMethod)
        is PaymentMethodsFlow.FlowOutput.ManageCustomerCardEvent -> EditGiftCardDialog().show(
            paymentsRouter.fragmentManager,
            output.customerCard,
            GiftCardDetailsInvokedSource.PaymentMethodsInvokedSource
        )
        is PaymentMethodsFlow.FlowOutput.CloseOutput ->
            paymentsRouter.showRetryDialog(getString(R.string.mgn_label_connection_error),
                getString(R.string.mgn_error_msg_no_internet_connection)) {
                // Retrying after a connection error sends CancelledInput, the same input that the
                // generic error dialog below sends.
                controller.input(PaymentMethodsFlow.FlowInput.CancelledInput)
            }
        is PaymentMethodsFlow.FlowOutput.BackOutput -> paymentsRouter.showRetryDialog(getString(R.string.mgn_label_error),
            getString(R.string.mgn_error_msg_common_error)) {
            controller.input(PaymentMethodsFlow.FlowInput.CancelledInput)
        }
        is PaymentMethodsFlow.FlowOutput.CancelledOutput -> paymentsRouter.cancel()
        is PaymentMethodsFlow.FlowOutput.CompletedOutput -> paymentsRouter.complete()
        is PaymentMethodsFlow.FlowOutput.FinishEvent ->
            when (flowData) {
                is PaymentMethodFlowData.SelectPaymentMethod -> {
                    // Only the selection flow passes the chosen methods on, together with an empty
                    // list and null, before it finishes. The manage and make-payment flows only
                    // finish.
                    paymentsRouter.showPaymentSelection(output.selectedPaymentMethods, listOf(), null)
                    paymentsRouter.flowNavigator().finish()
                }
                is PaymentMethodFlowData.ManagePaymentMethods -> { paymentsRouter.flowNavigator().finish() }
                is PaymentMethodFlowData.MakePaymentFlowData -> { paymentsRouter.flowNavigator().finish() }
            }
        is PaymentMethodsFlow.FlowOutput.PerformActionOnPaymentMethodEvent ->
            Logger.log("Unsupported output: $output")
        is PaymentMethodsFlow.FlowOutput.DismissOutput -> paymentsRouter.dismiss()
        is PaymentMethodsFlow.FlowOutput.OnOrderPaidOutput ->
            paymentsRouter.router.handleAction(SelectPaymentMethodAction.OrderPaid(output.tableOrder))
    }
}
