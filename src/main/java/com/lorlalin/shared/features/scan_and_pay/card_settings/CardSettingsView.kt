/*
 * Declares the two-way contract for the card settings view. A Model with a loading flag, an
 * optional card and barcode visibility flows into the view. Action2 values for user taps flow out
 * of it.
 */
package com.lorlalin.shared.features.scan_and_pay.card_settings

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.CustomerCard
import app.viewmodel.ViewModelContract

interface CardSettingsView : ViewModelContract<CardSettingsView.Model, CardSettingsView.Action2> {
    data class Model(
        val isLoading: Boolean,
        val card: CustomerCard?,
        val isBarCodeVisible: Boolean,
    )

    sealed class Action2 {
        object BackClickedEvent : Action2()
        object ReloadClickedEvent : Action2()
        object RetryClickedEvent : Action2()
        object EditClickedEvent : Action2()
        /**
         * The url is nullable in the type, but the implementation sends this action only after the
         * configured address passes URLUtil.isValidUrl.
         */
        data class OnBtnCardDetailsClickedEvent(val url: String?) : Action2()
        object ToolbarBackClickedEvent : Action2()
        data class AddCardActionClickedEvent(val program: PaymentCardProgram) : Action2()
        object DeleteClickedEvent : Action2()
    }
}
