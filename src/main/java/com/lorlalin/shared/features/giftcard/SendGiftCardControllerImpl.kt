package com.lorlalin.shared.features.giftcard

import androidx.lifecycle.LifecycleOwner
import app.wiring.DefaultBinder
import com.lorlalin.shared.features.content.NoContentViewImpl
import com.lorlalin.shared.features.giftcard.view.GiftPickerView
import com.lorlalin.shared.features.giftcard.view.SendGiftScreen
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.toolbar.ToolbarView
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

    /**
     * Each view creation wires the views, the view model and the inputs with a fresh binder, then
     * starts the screen (the view model loads the customer, and a customer's payment methods).
     */
    fun onViewCreated(
        lifecycleOwner: LifecycleOwner,
        sendGiftView: SendGiftView.SendGiftViewImpl,
        receiptView: SendGiftScreen.SendGiftViewHolder,
        giftPickerView: GiftPickerView.GiftPickerViewImpl,
        noContentView: NoContentViewImpl?,
        toolbarView: ToolbarView.ToolbarViewImpl
    ) {
        SendGiftCardBindBlock(
            sendGiftView, lifecycleOwner, this, receiptView, giftPickerView, noContentView, toolbarView
        ).invoke(DefaultBinder())
        viewModel.handleEvent(GiftCardContract.GiftCardEvent.ScreenStartedEvent)
    }
}
