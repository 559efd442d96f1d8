package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState

/**
 * A state update that copies the current CheckoutState, replacing only timeState's tableReference
 * with the captured value and keeping every other field as it was.
 */
internal class TableReferenceChangedUpdate(
    private val tableReference: String
) : (CheckoutState) -> CheckoutState {

    override fun invoke(state: CheckoutState): CheckoutState {
        return state.copy(
            timeState = state.timeState.copy(
                tableReference = tableReference,
            )
        )
    }
}
