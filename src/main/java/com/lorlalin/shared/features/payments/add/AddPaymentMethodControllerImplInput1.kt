/*
 * Turns a SingleEventLiveData into a callback, so each Input passed to invoke becomes its new
 * value and replaces the earlier one.
 */
package com.lorlalin.shared.features.payments.add

import com.lorlalin.shared.util.SingleEventLiveData

internal class AddPaymentMethodControllerImplInput1(
    private val receiver: SingleEventLiveData<AddPaymentMethodController.Input>
) : Function1<AddPaymentMethodController.Input, Unit> {
    override fun invoke(p1: AddPaymentMethodController.Input) {
        receiver.value = p1
    }
}
