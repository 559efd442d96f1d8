package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.util.SingleEventLiveData

/** Controller input: posts every received side effect to the live data. */
internal class OrderReceiptControllerImplInput1(
    private val receiver: SingleEventLiveData<OrderReceiptRouter.ReceiptSideEffect>
) : (OrderReceiptRouter.ReceiptSideEffect) -> Unit {

    override fun invoke(it: OrderReceiptRouter.ReceiptSideEffect) {
        // Every side effect is set as the new value as it arrives. Nothing is filtered here.
        receiver.setValue(it)
    }
}
