package com.lorlalin.shared.features.payments.add_credit_card

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.payments.cards.CustomerCardsActivity
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract

/**
 * Observer shared by several screens; [caseIndex] selects which owner and value types are handled.
 */
class ChangeHandler(
    val caseIndex: Int,
    val owner: Any?
) : Observer<Any?> {

    /**
     * Each branch casts owner and value to the types it expects, so a caseIndex paired with the
     * wrong owner or value throws a ClassCastException. The kinds that no caller selects stand, out
     * of the build, in ChangeHandlerUnselected.kt; kind 16 (AddMoneyViewImpl's activity results) stands in
     * scan_and_pay/add_money/ActivityResultForwarder.
     */
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            1 -> with(owner as CustomerCardsActivity) {
                // This cast is to a non-null type, so a null value throws here.
                val state = value as PaymentCardsContract.ViewState
                // Both directions are handled on every emission, so the loading indicator always
                // follows isLoading.
                if (state.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
        }
    }
}
