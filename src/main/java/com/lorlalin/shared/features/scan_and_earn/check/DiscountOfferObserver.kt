/*
 * Passes applied offers to the dine-in store, wrapping each input's discount, which may be null,
 * in an OnApplyOfferToOrderEvent.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.Observer

class DiscountOfferObserver(private val controller: DineInController.Impl) : Observer<CheckInput> {
    override fun onChanged(value: CheckInput) {
        when (val input = value!!) {
            is CheckInput.OnApplyOfferToOrderInput -> {
                val offerInput = ScanAndEarnRedeemContract.Event.OnApplyOfferToOrderEvent(
                    input.discount
                )
                controller.dineInStore.handleEvent(offerInput)
            }
        }
    }
}
