/*
 * Converts nullable internal FeatureEffect values into the public EditPaymentMethodEffect that the
 * host sees. Each case copies its payload field across unchanged, and a null input yields null so
 * no output is emitted.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEffect

internal object EditPaymentMethodTransformerEffectToOutput : (FeatureEffect?) -> EditPaymentMethodEffect? {

    override fun invoke(p1: FeatureEffect?): EditPaymentMethodEffect? {
        // The when is used as an expression without an else branch, so the compiler requires every
        // FeatureEffect case to be covered and a new subtype will not build until it is mapped
        // here.
        return when (p1) {
            is FeatureEffect.ShowDeleteConfirmationEffect -> EditPaymentMethodEffect.ShowDeleteConfirmationEffect(p1.paymentMethod)
            is FeatureEffect.ShowAddMoneyDialogEffect -> EditPaymentMethodEffect.ShowAddMoneyDialogEffect(p1.card)
            is FeatureEffect.ShowSetupAutoReloadDialogEffect -> EditPaymentMethodEffect.ShowSetupAutoReloadEffect(p1.card)
            is FeatureEffect.CloseEffect -> EditPaymentMethodEffect.CloseEffect(p1.paymentMethodsChanged)
            // Matched by equality without "is", so NavigateBackEffect is a singleton, and
            // DismissEffect carries nothing.
            FeatureEffect.NavigateBackEffect -> EditPaymentMethodEffect.DismissEffect
            is FeatureEffect.ErrorEffect -> EditPaymentMethodEffect.ShowErrorEffect(p1.message)
            null -> null
        }
    }
}
