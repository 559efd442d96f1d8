/*
 * Sealed set of inputs fed into the edit-payment-method store from outside the view.
 * EditPaymentMethodTransformerInputToStoreEvent maps each of them to a FeatureEvent.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadResult

sealed class StoreInput {
    object ScreenOpened : StoreInput()
    /**
     * The custom toString prints "CardAutoReloadSettingChanged", not the class name.
     */
    data class CardAutoReloadChanged(val autoReload: SetupAutoReloadResult) : StoreInput() {
        override fun toString(): String = "CardAutoReloadSettingChanged(autoReload=$autoReload)"
    }
    /**
     * No toString override, so the data-class default prints CardBalanceChanged with cardId and
     * newTotalAmount.
     */
    data class CardBalanceChanged(val cardId: Int, val newTotalAmount: Double) : StoreInput()
    object ScreenClosed : StoreInput()
}
