/*
 * Turns clicks that EditPaymentMethodViewImpl reports as ViewEffect objects into FeatureEvent
 * values. Every view effect is a payload-free object matched by equality, and null maps to null so
 * nothing reaches the store.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent

internal object EditPaymentMethodTransformerViewEventToEvent : (EditPaymentMethodView.ViewEffect?) -> FeatureEvent? {

    override fun invoke(p1: EditPaymentMethodView.ViewEffect?): FeatureEvent? {
        return when (p1) {
            EditPaymentMethodView.ViewEffect.SaveSucceededEffect -> FeatureEvent.SaveClickedEvent
            EditPaymentMethodView.ViewEffect.ErrorDismissedEffect -> FeatureEvent.DeleteConfirmedEvent
            EditPaymentMethodView.ViewEffect.CloseViewEffect -> FeatureEvent.AutoReloadClickedEvent
            EditPaymentMethodView.ViewEffect.DeleteSucceededEffect -> FeatureEvent.BackPressedEvent
            null -> null
        }
    }
}
