/*
 * Declares the edit payment method feature's contract with ViewModelContract, typed as events it
 * accepts, the state it holds and effects it emits. Events carry user actions and data changes
 * into the feature. Effects carry one-time outcomes out, such as closing, errors or dialogs to
 * show.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadResult
import com.lorlalin.shared.presentation.ViewModelContract

interface EditPaymentMethodFeature :
    ViewModelContract<EditPaymentMethodFeature.FeatureEvent, EditPaymentMethodFeature.ViewState, EditPaymentMethodFeature.FeatureEffect> {


    sealed class FeatureEffect {
        /**
         * paymentMethodsChanged tells whoever handles the close whether the payment methods were
         * changed before the screen shut.
         */
        data class CloseEffect(val paymentMethodsChanged: Boolean) : FeatureEffect()
        object NavigateBackEffect : FeatureEffect()
        data class ErrorEffect(val message: String) : FeatureEffect()
        data class ShowAddMoneyDialogEffect(val card: CustomerCard) : FeatureEffect()
        data class ShowDeleteConfirmationEffect(val paymentMethod: PaymentMethod) : FeatureEffect()
        data class ShowSetupAutoReloadDialogEffect(val card: CustomerCard) : FeatureEffect()
    }


    sealed class FeatureEvent {
        object BackPressedEvent : FeatureEvent()
        data class AutoReloadSettingChangedEvent(
            val autoReload: SetupAutoReloadResult
        ) : FeatureEvent()

        /**
         * Identifies the card by its id and carries its new total, rather than the amount that was
         * added.
         */
        data class CardBalanceChangedEvent(
            val cardId: Int,
            val newTotalAmount: Double
        ) : FeatureEvent()

        object DeleteConfirmedEvent : FeatureEvent()
        object SaveClickedEvent : FeatureEvent()
        object AddMoneyClickedEvent : FeatureEvent()
        object AutoReloadClickedEvent : FeatureEvent()
        /**
         * Supplies the payment method the screen starts editing from.
         */
        data class ViewCreatedEvent(val paymentMethod: PaymentMethod) : FeatureEvent()
    }


    /**
     * Every field has a default, so ViewState() has no payment method or card and all flags false.
     * paymentMethod is nullable here, but EditPaymentMethodView.Model requires one.
     */
    data class ViewState(
        val paymentMethod: PaymentMethod? = null,
        val customerCard: CustomerCard? = null,
        val edited: Boolean = false,
        val isLoading: Boolean = false,
        val deleteEnabled: Boolean = false
    )
}
