/*
 * Sets each input it receives as the relay's value, handing it to whoever observes that relay.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.util.SingleEventLiveData

class InputRelaySetter(private val relay: SingleEventLiveData<ScanAndPayController.Input>) : (ScanAndPayController.Input) -> Unit {
    override fun invoke(input: ScanAndPayController.Input) {
        relay.value = input
    }
}
