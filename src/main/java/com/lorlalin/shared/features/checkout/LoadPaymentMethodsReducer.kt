/*
 * Marks payment methods as loading and empties their list, copying all other checkout state fields
 * unchanged.
 */
package com.lorlalin.shared.features.checkout

object LoadPaymentMethodsReducer : Function1<CheckoutContract.CheckoutState, CheckoutContract.CheckoutState> {
    override fun invoke(state: CheckoutContract.CheckoutState): CheckoutContract.CheckoutState {
        return state.copy(
            paymentMethodState = state.paymentMethodState.copy(
                isLoading = true,
                payments = emptyList()
            )
        )
    }
}
