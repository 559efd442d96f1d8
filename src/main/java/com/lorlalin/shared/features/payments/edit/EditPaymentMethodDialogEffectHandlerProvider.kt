/*
 * Gives the controller a single effect handler, created once with the dialog and returned on every
 * call.
 */
package com.lorlalin.shared.features.payments.edit

class EditPaymentMethodDialogEffectHandlerProvider(dialog: EditPaymentMethodDialog) : EffectHandlerProvider {
    private val effectHandler: EditPaymentMethodDialogEffectHandler = EditPaymentMethodDialogEffectHandler(dialog)

    override fun getEffectHandler(): (EditPaymentMethodEffect) -> Unit {
        return effectHandler
    }

}
