/*
 * Defines the contract between the add-payment-method screen and its host. bind wires a view,
 * lifecycle owner and view model together. Results leave as Output events through the function
 * that OutputHandlerProvider supplies, and Input describes the events that can come back in.
 */
package com.lorlalin.shared.features.payments.add

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.text.TextMessage

interface AddPaymentMethodController {
    /**
     * view is nullable because the dialog binds with no view when it shows no chooser layout.
     */
    fun bind(
            view: AddPaymentMethodView?,
            lifecycleOwner: LifecycleOwner,
            viewModel: AddPaymentMethodViewModel,
            baseView: BaseView
    )

    interface OutputHandlerProvider {
        fun getOutputHandler(): (event: Output) -> Unit
    }

    sealed class Input {
        data class PaymentMethodAdded(val last4digits: String? = null) : Input()
        @Suppress("unused")
        object Cancelled : Input()
    }

    sealed class Output {
        object Cancelled : Output()
        /**
         * last4digits defaults to null, which is what every processor path in the dialog sends.
         */
        data class PaymentMethodAdded(val last4digits: String? = null) : Output()
        data class GotoAddPaymentMethod(
                val type: AddPaymentMethodType,
                val noAnimation: Boolean
        ) : Output()

        data class ErrorOutput(val message: TextMessage) : Output()
    }
}
