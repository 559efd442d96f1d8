/*
 * Defines the edit payment view's contract: a Model to render and one-shot ViewEffects. This
 * ViewModelContract comes from app.viewmodel and takes two type parameters, unlike the feature's
 * three-parameter one.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import app.viewmodel.ViewModelContract

interface EditPaymentMethodView :
    ViewModelContract<EditPaymentMethodView.Model, EditPaymentMethodView.ViewEffect> {
    sealed class ViewEffect {
        object DeleteSucceededEffect : ViewEffect()
        object SaveSucceededEffect : ViewEffect()
        object ErrorDismissedEffect : ViewEffect()
        object CloseViewEffect : ViewEffect()
    }

    /**
     * customerCard may be null, while paymentMethod must be present.
     */
    data class Model(
        val paymentMethod: PaymentMethod,
        val customerCard: CustomerCard?,
        val isLoading: Boolean,
        val deleteEnabled: Boolean
    )
}
