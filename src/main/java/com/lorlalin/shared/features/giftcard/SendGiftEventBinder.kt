/*
 * Turns router actions from the payment method selection and add flows into inputs for the gift
 * card controller, and starts payment verification with the payment processor. Both router
 * handlers are registered once, at construction, so the fragment's router must be ready by then;
 * the verification callback is built with this binder, so results arrive through the same input
 * function.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.payments.add.AddPaymentMethodResult
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.presentation.BaseFragment
import app.payment.PaymentFlow
import app.payment.VerifyPaymentData
import com.lorlalin.shared.presentation.BaseActivity
import actions.Action
import actions.ActionInterceptor

class SendGiftEventBinder(
    private val paymentRepository: PaymentFlow?,
    val fragment: BaseFragment,
    val input: (SendGiftInput) -> Unit
) {

    init {
        // Throws if the fragment has no context, so the binder can't be built for a detached
        // fragment.
        fragment.requireContext()
        fragment.router.addHandler(object : ActionInterceptor<SelectPaymentMethodAction>(SelectPaymentMethodAction::class.java) {
            override fun handle(action: Action) {
                val operation = action as SelectPaymentMethodAction
                if (operation is SelectPaymentMethodAction.PaymentMethodSelected) {
                    // Only the first selected method is forwarded, and first() throws if the list
                    // is empty.
                    val paymentMethod = operation.paymentMethods.first()
                    input.invoke(SendGiftInput.PaymentMethodChanged(paymentMethod))
                }
            }
        })

        fragment.router.addHandler(object : ActionInterceptor<AddPaymentMethodResult>(AddPaymentMethodResult::class.java) {
            override fun handle(action: Action) {
                val operation = action as AddPaymentMethodResult
                // Other add-payment results are ignored, so only a completed add prompts the
                // controller.
                if (operation is AddPaymentMethodResult.PaymentMethodAdded) {
                    input.invoke(SendGiftInput.AddPaymentCompleted)
                }
            }
        })
    }

    /**
     * Has the payment processor verify the payment; a success comes back as the controller's input.
     */
    fun verifyPaymentByProvider(verifyPaymentData: VerifyPaymentData) {
        // Without a BaseActivity host nothing is verified; a null payment flow below also skips
        // verification silently.
        val activity = fragment.activity as? BaseActivity ?: return
        paymentRepository?.verifyPayment(activity, verifyPaymentData, VerifyPaymentByProviderCallback(this, verifyPaymentData))
    }
}
