/*
 * Defines the check screen's contract: an immutable ViewState snapshot that the view renders, and
 * a sealed set of one-time CheckViewEvent values that the view sends to its observers.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.check

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.TableOrder
import app.viewmodel.ViewModelContract

/**
 * Implementers supply render for ViewState and observe for CheckViewEvent, as MyCheckViewImpl
 * does. Because ViewState is a data class, equality compares all five fields, and the renderer
 * relies on that to skip redraws.
 */
interface CheckContract : ViewModelContract<CheckContract.ViewState, CheckContract.CheckViewEvent> {

    /**
     * Class representing the entire screen's state.
     *
     * This is immutable.
     */
    data class ViewState(
        val isLoading: Boolean,
        val tableOrder: TableOrder,
        val paymentCardPrograms: List<PaymentCardProgram>,
        val redeemView: com.lorlalin.shared.features.scan_and_earn.check.views.redeem.CheckRedeemView.ViewState,
        val btnTitleResId: Int
    )

    /**
     * Class representing one time events emitted by the view.
     */
    sealed class CheckViewEvent {
        object CheckIdleState : CheckViewEvent()
        /**
         * The only event here that carries data; the amount is a Double and is not range-checked
         * in this type.
         */
        data class OnRedeemAmountManuallyChangedEvent(val redeemAmount: Double) : CheckViewEvent()
        object CheckActiveState : CheckViewEvent()
        object CheckDoneState : CheckViewEvent()
        object OnRedeem : CheckViewEvent()
    }

}
