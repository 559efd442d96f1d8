/*
 * Translates external StoreInput values into FeatureEvent values for the store. Inputs with
 * payloads forward their fields, and a null input returns null, which the observers treat as
 * "dispatch nothing".
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFeature.FeatureEvent

internal object EditPaymentMethodTransformerInputToStoreEvent : (StoreInput?) -> FeatureEvent? {

    override fun invoke(p1: StoreInput?): FeatureEvent? {
        // An exhaustive when without else, so adding a StoreInput subtype forces a mapping here.
        return when (p1) {
            StoreInput.ScreenOpened -> FeatureEvent.AddMoneyClickedEvent
            is StoreInput.CardAutoReloadChanged -> FeatureEvent.AutoReloadSettingChangedEvent(p1.autoReload)
            is StoreInput.CardBalanceChanged -> FeatureEvent.CardBalanceChangedEvent(p1.cardId, p1.newTotalAmount)
            StoreInput.ScreenClosed -> FeatureEvent.DeleteConfirmedEvent
            null -> null
        }
    }
}
