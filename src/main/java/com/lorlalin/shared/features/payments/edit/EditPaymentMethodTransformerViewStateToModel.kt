/*
 * Builds the view Model from the feature ViewState. It returns null when there is no state, or
 * when the state has no payment method yet, so the screen renders nothing until one is known.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.ViewState

internal object EditPaymentMethodTransformerViewStateToModel : (ViewState?) -> EditPaymentMethodView.Model? {

    override fun invoke(p1: ViewState?): EditPaymentMethodView.Model? {
        val state = p1 ?: return null
        // The elvis return makes paymentMethod non-null for the Model, while customerCard may
        // still be null.
        val paymentMethod = state.paymentMethod ?: return null
        return EditPaymentMethodView.Model(paymentMethod, state.customerCard, state.isLoading, state.deleteEnabled)
    }
}
