/*
 * Shows or hides the base view's loading indicator from the model's isLoading flag. It calls
 * showLoading or hideLoading only when the flag differs from the last value seen, and since that
 * value starts as null the first render always applies.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.presentation.BaseView
import app.viewmodel.StateRenderer

class LoadingStateBinder(
    private val baseView: BaseView
) : StateRenderer<ReceiptContract.Model> {

    private var lastValue: Boolean? = null

    override fun render(state: ReceiptContract.Model) {
        state.isLoading.let { newValue ->
            if (newValue == lastValue) return
            lastValue = newValue
            if (newValue) baseView.showLoading()
            else baseView.hideLoading()
        }
    }
}
