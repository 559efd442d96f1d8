package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.util.SingleEventLiveData

class SendGiftCardControllerImpl(
    store: SendGiftViewModel,
    val callbacks: SendGiftCardTransformer,
    val navigator: SendGiftCardOutputProvider
) {

    val viewModel: GiftCardContract = store

    internal val events = SingleEventLiveData<SendGiftInput>()

    /**
     * Inputs are written synchronously through the value setter rather than queued.
     */
    val input: (SendGiftInput) -> Unit = { events.value = it }

}
