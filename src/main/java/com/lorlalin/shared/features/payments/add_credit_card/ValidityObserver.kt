/*
 * Mirrors the state's isLoading flag onto the base view's loading indicator, calling showLoading
 * or hideLoading only when the flag changes. lastValue starts null, so the first state always
 * applies; for example, false, false, true gives hide, then show.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import com.lorlalin.shared.presentation.BaseView
import app.viewmodel.StateRenderer

internal class ValidityObserver(
        private val baseView: BaseView

) : StateRenderer<AddCreditCardView.Model> {
    private var lastValue: Boolean? = null
    override fun render(state: AddCreditCardView.Model) {
        val isLoading = state.isLoading
        val previous = lastValue
        lastValue = isLoading
        if (previous == null || isLoading != previous) {
            if (isLoading) {
                baseView.showLoading()
            } else {
                baseView.hideLoading()
            }
        }
    }
}
