package com.lorlalin.shared.features.scan_and_pay.auto_reload

import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.giftcard.view.CurrencyType
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.presentation.widget.PaymentListView
import app.viewmodel.ViewModelContract

interface AutoReloadContract2: ViewModelContract<AutoReloadContract2.Model, AutoReloadContract2.AutoReloadED> {
    /**
     * Card, payment, payment method type and default amounts may be null; needReloadPaymentMethod
     * is false unless set.
     */
    data class Model(val isLoading: Boolean, val card: CustomerCard?, val cardInfo: PaymentCardInfo, val payment: PaymentListView.PaymentListViewState?, val availablePaymentMethodType: PaymentMethodType?, val defaultAutoReloadAmounts: AutoReloadStore.DefaultAutoReloadAmounts?, val needReloadPaymentMethod: Boolean = false)

    sealed class AutoReloadED {
        object CancelClickedEvent: AutoReloadED()
        object AddPaymentMethodClickedEvent: AutoReloadED()
        object ChangePaymentMethodClickedEvent: AutoReloadED()
        /**
         * These three values also appear in SetupAutoReloadResult, alongside cardId and vaultId.
         */
        data class ConfirmClickedEvent(val autoReloadEnabled: Boolean, val autoReloadAmount: Double, val balanceThreshold: Double): AutoReloadED()
        object DismissedEvent: AutoReloadED()
        /**
         * The amount travels with its CurrencyType, since a bare Double does not say which
         * currency it is in.
         */
        data class SelectedAmountChangedEvent(val amount: Double, val currencyType: CurrencyType): AutoReloadED()
    }
}
