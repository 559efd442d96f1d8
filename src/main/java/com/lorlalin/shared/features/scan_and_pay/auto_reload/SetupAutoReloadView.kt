/*
 * Declares the auto-reload screen's contract. AutoReloadModel is the state the view renders and
 * AutoReloadEvent is the inputs it sends, and the two are bound together through
 * ViewModelContract.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import com.lorlalin.shared.data.network.model.PaymentMethodType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.giftcard.view.CurrencyType
import com.lorlalin.shared.presentation.widget.PaymentCardInfo
import com.lorlalin.shared.presentation.widget.PaymentListView
import app.viewmodel.ViewModelContract

interface SetupAutoReloadView: ViewModelContract<SetupAutoReloadView.AutoReloadModel, SetupAutoReloadView.AutoReloadEvent> {
    /**
     * Only needReloadPaymentMethod has a default, false. card, payment, paymentMethodType and
     * defaultAutoReloadAmounts may be null, while cardInfo is always present.
     */
    data class AutoReloadModel(val isLoading: Boolean, val card: CustomerCard?, val cardInfo: PaymentCardInfo, val payment: PaymentListView.PaymentListViewState?, val paymentMethodType: PaymentMethodType?, val defaultAutoReloadAmounts: AutoReloadContract.DefaultAutoReloadAmounts?, val needReloadPaymentMethod: Boolean = false)

    sealed class AutoReloadEvent {
        object CancelRequestedEvent: AutoReloadEvent()
        object RetryClickedEvent: AutoReloadEvent()
        object CloseClickedEvent: AutoReloadEvent()
        /**
         * Carries the whole setting at confirmation: whether auto reload is on, the amount to
         * reload and the balance threshold.
         */
        data class ConfirmClickedEvent(val autoReloadEnabled: Boolean, val autoReloadAmount: Double, val balanceThreshold: Double): AutoReloadEvent()
        object NavigateBackEvent: AutoReloadEvent()
        data class SelectedAmountChangedEvent(val amount: Double, val currencyType: CurrencyType): AutoReloadEvent()
    }
}
