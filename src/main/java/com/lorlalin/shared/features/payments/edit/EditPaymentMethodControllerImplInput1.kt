/*
 * Passes each StoreInput to the controller by setting it as the value of a SingleEventLiveData.
 */
package com.lorlalin.shared.features.payments.edit

import com.lorlalin.shared.util.SingleEventLiveData

internal class EditPaymentMethodControllerImplInput1(
    private val receiver: SingleEventLiveData<StoreInput>
) : (StoreInput) -> Unit {
    override fun invoke(storeInput: StoreInput) {
        receiver.value = storeInput
    }
}
