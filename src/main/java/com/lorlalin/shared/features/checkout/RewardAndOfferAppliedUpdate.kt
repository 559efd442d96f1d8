package com.lorlalin.shared.features.checkout

import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState

/**
 * A state update that ignores the current state and returns the captured CheckoutState unchanged.
 */
internal class RewardAndOfferAppliedUpdate(
    private val state: CheckoutState
) : (CheckoutState) -> CheckoutState {
    override fun invoke(updateState: CheckoutState) = state
}
