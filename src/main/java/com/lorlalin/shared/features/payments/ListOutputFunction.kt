package com.lorlalin.shared.features.payments

import app.logging.Logger
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.scan_and_pay.card_settings.EditGiftCardDialog
import com.lorlalin.shared.features.scan_and_pay.card_settings.GiftCardDetailsInvokedSource
import com.lorlalin.shared.features.scan_and_pay.card_settings.show
import kotlin.Unit

class ListOutputFunction(private val receiver: PaymentMethodsFragment): (PaymentMethodsController.Output) -> Unit {
    override fun invoke(output: PaymentMethodsController.Output) {
        // apply makes the fragment the receiver, so handleOutput reaches its router, controller
        // and flowData.
        receiver.apply {
            handleOutput(output)
        }
    }

    /**
     * The when is the function's value, so it must stay exhaustive over Output; a new subtype will
     * not compile until handled here.
     */
    fun PaymentMethodsFragment.handleOutput(output: PaymentMethodsController.Output) = when (output) {
        is PaymentMethodsController.Output.ManagePaymentMethodEvent -> router.managePaymentMethod(output.paymentMethod)
        is PaymentMethodsController.Output.ManageCustomerCardEvent -> EditGiftCardDialog().show(
            router.fragmentManager,
            output.customerCard,
            GiftCardDetailsInvokedSource.PaymentMethodsInvokedSource
        )
        is PaymentMethodsController.Output.CloseOutput ->
            router.showError(getString(R.string.mgn_label_connection_error),
                getString(R.string.mgn_error_msg_no_internet_connection)) {
                // The callback given with the error sends CancelledInput back to the controller.
                controller.input(PaymentMethodsController.FlowInput.CancelledInput)
            }
        is PaymentMethodsController.Output.BackOutput -> router.showError(getString(R.string.mgn_label_error),
            getString(R.string.mgn_error_msg_common_error)) {
            controller.input(PaymentMethodsController.FlowInput.CancelledInput)
        }
        is PaymentMethodsController.Output.CancelledOutput -> router.cancel()
        is PaymentMethodsController.Output.CompletedOutput -> router.complete()
        is PaymentMethodsController.Output.FinishEvent ->
            when (flowData) {
                is PaymentMethodFlowData.SelectPaymentMethod -> {
                    // The selected payments are delivered before finishing, with an empty list and
                    // null as the other two arguments.
                    router.deliverResult(output.payments, listOf(), null)
                    router.flowNavigator().finish()
                }
                is PaymentMethodFlowData.ManagePaymentMethods -> { router.flowNavigator().finish() }
                is PaymentMethodFlowData.MakePaymentFlowData -> { router.flowNavigator().finish() }
            }
        is PaymentMethodsController.Output.PerformActionOnPaymentMethodEvent ->
            Logger.log("Unsupported output: $output")
        is PaymentMethodsController.Output.DismissOutput -> router.dismiss()
        is PaymentMethodsController.Output.OnOrderPaidOutput ->
            router.eventBus().post(SelectPaymentMethodAction.OrderPaid(output.tableOrder))
    }
}
