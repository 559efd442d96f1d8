/*
 * Contract for the check totals: its state holds an optional table check and a list of payment
 * card programs, and its event type is Any.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.total

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.TableCheck
import app.viewmodel.ViewModelContract

interface MyCheckTotalsView : ViewModelContract<MyCheckTotalsView.ViewState, Any> {
    data class ViewState(
        val tableCheck: TableCheck? = null,
        val paymentCardPrograms: List<PaymentCardProgram> = listOf()
    )
}
