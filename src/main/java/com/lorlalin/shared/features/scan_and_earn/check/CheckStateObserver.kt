/*
 * Renders each ScanAndEarnRedeemContract.ViewState into the check view and the toolbar; either
 * presenter may be null, and then its part is skipped.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.scan_and_earn.check.views.check.CheckContract
import com.lorlalin.shared.features.scan_and_earn.check.views.toolbar.MyCheckToolbarView

class CheckStateObserver(
        private val checkPresenter: CheckContract?,
        private val controller: DineInController.Impl,
        private val toolbarPresenter: MyCheckToolbarView?
    ) : Observer<ScanAndEarnRedeemContract.ViewState> {
    override fun onChanged(value: ScanAndEarnRedeemContract.ViewState) {
        val state = value!!

        // update the order
        if (checkPresenter != null) {
            // When the state has no tableOrder, the one held by the controller is shown instead.
            checkPresenter.render(
                CheckContract.ViewState(
                    isLoading = state.isLoading,
                    tableOrder = state.tableOrder ?: controller.tableOrder,
                    paymentCardPrograms = state.paymentCardPrograms,
                    redeemView = state.redeemViewState,
                    btnTitleResId = state.btnTitleResId
                )
            )
        }

        // update the toolbar
        if (toolbarPresenter != null) {
            // The title reads only the state's tableOrder, without the controller fallback, and
            // becomes an empty string if the order, its restaurant or the name is null.
            toolbarPresenter.render(
                MyCheckToolbarView.ViewState(
                    locationTitle = state.tableOrder?.restaurant?.name ?: ""
                )
            )
        }
    }
}
