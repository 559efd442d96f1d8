/*
 * Turns the loading flags of three different screen states into show or hide loading calls on a
 * BaseView. The integer passed at construction picks the state type that each value is cast to, so
 * it must match the LiveData being observed.
 */
package com.lorlalin.shared.features.access_codes.add

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.payments.add.AddPaymentMethodViewState
import com.lorlalin.shared.presentation.BaseView

class ContractStateObserver(
    private val baseContract: BaseView,
    private val context: Int
) : Observer<Any> {

    override fun onChanged(value: Any) {
        // 0 expects the access-code state, 1 the check-in state, and any other number the
        // add-payment-method state. A value of another type fails the cast with
        // ClassCastException.
        when (context) {
            0 -> {
                val state = value as AddAccessCodeContract.ViewState
                if (state.isLoading) {
                    baseContract.showLoading()
                } else {
                    baseContract.hideLoading()
                }
            }
            1 -> {
                val state = value as CheckInContract.CheckInViewState
                if (state.isLoading) {
                    baseContract.showLoading()
                } else {
                    baseContract.hideLoading()
                }
            }
            else -> {
                val state = value as AddPaymentMethodViewState
                if (state.isLoading) {
                    baseContract.showLoading()
                } else {
                    baseContract.hideLoading()
                }
            }
        }

    }
}
