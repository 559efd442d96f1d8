/*
 * Wires a gift-card sending screen to its controller when invoked with a Binder, by registering
 * observers that all share one lifecycle owner. Events from the send view, receipt holder, gift
 * picker, toolbar and optional no-content view go to observers that hold the controller. Each
 * observer gets a mapping taken from controller.callbacks. Changes to the view model's viewState
 * flow the other way, into observers holding the view to update. Its effects stream goes both to
 * the controller and to the send view.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.shared.features.content.NoContentViewImpl
import com.lorlalin.shared.features.giftcard.view.GiftPickerView
import com.lorlalin.shared.features.giftcard.view.SendGiftScreen
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.toolbar.ToolbarView
import app.wiring.Binder

/**
 * Holds the views and controller for one screen. Each call to invoke registers a new full set of
 * observers, so repeated calls stack duplicates.
 */
internal class SendGiftCardBindBlock(
    private val sendGiftView: SendGiftView.SendGiftViewImpl,
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val controller: com.lorlalin.shared.features.giftcard.SendGiftCardController,
    private val receiptView: SendGiftScreen.SendGiftViewHolder,
    private val giftPickerView: GiftPickerView.GiftPickerViewImpl,
    private val noContentView: NoContentViewImpl?,
    private val toolbarView: ToolbarView.ToolbarViewImpl
): Function1<Binder, kotlin.Unit> {
    override fun invoke(binder : Binder) {
        sendGiftView.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.StateObserver(
                controller.callbacks.eventToEvent,
                binder,
                controller
            )
        );
        receiptView.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.ViewModelStateObserver(
                controller.callbacks.receiptEventToEvent,
                binder,
                controller
            )
        );
        giftPickerView.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.ContentObserver(
                controller.callbacks.giftPickerEventToEvent,
                binder,
                controller
            )
        );
        // viewState feeds four observers, or five when noContentView is present, and each pairs a
        // callback from controller.callbacks with the view it renders.
        controller.viewModel.viewState.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.SendGiftViewObserver(
                controller.callbacks.stateToSendGiftViewModel,
                binder,
                sendGiftView
            )
        );
        // This uses the same mapping and target as the observer above, so one viewState change
        // reaches sendGiftView through two observers.
        controller.viewModel.viewState.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.SendGiftViewCallObserver(
                controller.callbacks.stateToSendGiftViewModel,
                binder,
                sendGiftView
            )
        );
        controller.viewModel.viewState.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.GiftCardPreviewObserver(
                controller.callbacks.stateToReceiptViewModel,
                binder,
                receiptView
            )
        );
        // Without a no-content view, both its state wiring and its event path to the controller
        // are skipped. The rest of the screen is wired the same either way.
        if (noContentView != null) {
            controller.viewModel.viewState.observe(
                lifecycleOwner,
                com.lorlalin.shared.features.giftcard.ContentSectionObserver(
                    controller.callbacks.stateToNonContentViewModel,
                    binder,
                    noContentView
                )
            );
            noContentView.observe(
                lifecycleOwner,
                com.lorlalin.shared.features.giftcard.OutputRelayObserver(
                    controller.callbacks.nonContentEventToOutput,
                    binder,
                    controller
                )
            );
        };
        controller.viewModel.viewState.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.GiftCardFormObserver(
                controller.callbacks.stateToGiftPickerView,
                binder,
                giftPickerView
            )
        );
        controller.viewModel.effects.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.OutputObserver(
                controller.callbacks.storeEffectToOutput,
                binder,
                controller
            )
        );
        // Unlike the other observers, this one gets no binder, only the effect mapping and the
        // send view.
        controller.viewModel.effects.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.SendGiftInputObserver(
                controller.callbacks.effectToViewInput,
                sendGiftView
            )
        );
        toolbarView.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.OutputDispatchObserver(
                controller.callbacks.toolBarEventToOutput,
                binder,
                controller
            )
        );
        // Values written to controller.events, as SendGiftCardControllerInput1 does, arrive here
        // and are mapped by inputToListIntent.
        controller.events.observe(
            lifecycleOwner,
            com.lorlalin.shared.features.giftcard.PaymentMethodObserver(
                controller.callbacks.inputToListIntent,
                binder,
                controller
            )
        );
    }
}
