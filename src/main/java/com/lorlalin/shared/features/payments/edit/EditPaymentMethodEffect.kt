/*
 * Sealed set of one-shot effects that the edit-payment-method screen exposes to its host. They are
 * produced by EditPaymentMethodTransformerEffectToOutput from internal feature effects and
 * consumed by the callback from EffectHandlerProvider. Payload cases are data classes, and
 * DismissEffect is a single object.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod

sealed class EditPaymentMethodEffect {
    data class ShowErrorEffect(val message: String) : EditPaymentMethodEffect() {
        /**
         * The overridden toString prints "ShowError" rather than the class name, so log lines will
         * not match a search for ShowErrorEffect.
         */
        override fun toString(): String = "ShowError(message=$message)"
    }
    data class ShowDeleteConfirmationEffect(val paymentMethod: PaymentMethod) : EditPaymentMethodEffect() {
        override fun toString(): String = "ShowDeleteConfirmationDialog(paymentMethod=$paymentMethod)"
    }
    data class ShowAddMoneyDialogEffect(val card: CustomerCard) : EditPaymentMethodEffect() {
        override fun toString(): String = "ShowAddMoneyDialog(card=$card)"
    }
    data class ShowSetupAutoReloadEffect(val card: CustomerCard) : EditPaymentMethodEffect() {
        override fun toString(): String = "ShowSetupAutoReloadDialog(card=$card)"
    }
    data class CloseEffect(val paymentMethodsChanged: Boolean) : EditPaymentMethodEffect() {
        override fun toString(): String = "Close(paymentMethodsChanged=$paymentMethodsChanged)"
    }
    /**
     * A plain object, not a data class, so it keeps the default Any.toString output instead of a
     * readable label.
     */
    object DismissEffect : EditPaymentMethodEffect()
}
