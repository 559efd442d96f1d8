package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2

/**
 * Connects the controller's state, outputs and input relay to the views, and sends view events
 * back to the controller. Every subscription is tied to lifecycleOwner.
 */
class ScanAndPayBindBlock(private val controller: ScanAndPayControllerImpl,
                          private val lifecycleOwner: LifecycleOwner,
                          private val balancesView: GiftCardListContract?,
                          private val listView: ViewPagerGiftCardListView,
                          private val detailView: GiftCardListDetailViewImpl,
                          private val flowData: ScanAndPayFragment.ScanAndPayFlowData,
                          private val cardActionView: CardSettingsContract2): (Binder)->Unit {
    override fun invoke(binder: Binder) {
        controller.viewModel.state.observe(lifecycleOwner, PresenterEventObserver(
                stateToViewModel = controller.transformer.listViewStateToListViewModel,
                binder = binder,
                eventConsumer = listView))
        // The balances view is optional. Without it, no balances model is rendered.
        balancesView?.let {
            controller.viewModel.state.observe(lifecycleOwner, CardDetailEventsObserver(
                stateToViewModel = controller.transformer.listViewStateToBalancesViewModel,
                binder = binder,
                eventConsumer = it))
        }
        // The same state feeds the list, balances and detail views, each through its own mapper.
        controller.viewModel.state.observe(lifecycleOwner, CardDetailModelObserver(
                stateToViewModel = controller.transformer.listViewStateToDetailViewModel,
                binder = binder,
                eventConsumer = detailView))
        controller.viewModel.outputs.observe(lifecycleOwner, ControllerOutputObserver(
                displayEffectMapper = controller.transformer.listEffectToOutput,
                binder = binder,
                controller = controller))
        // Each relayed input goes two ways. The controller gets it as an event, and the list view
        // gets scroll requests. Each mapper returns null for inputs its path does not handle.
        controller.inputRelay.observe(lifecycleOwner, ScreenStateObserver(
                displayEffectMapper = controller.transformer.listInputToEvent,
                binder = binder,
                eventConsumer = controller))
        controller.inputRelay.observe(lifecycleOwner, InputObserver(
                displayEffectMapper = controller.transformer.listInputToCardListInput,
                eventConsumer = listView))





        listView.observe(lifecycleOwner, ViewStateObserver(
                displayEffectMapper = controller.transformer.listViewEventToEvent,
                binder = binder,
                eventConsumer = controller))



        // Detail view events also go two ways: to controller events and to controller outputs.
        detailView.observe(lifecycleOwner, NavigationObserver(
                displayEffectMapper = controller.transformer.detailViewEventToEvent,
                binder = binder,
                eventConsumer = controller))
        detailView.observe(lifecycleOwner, OutputObserver(
                displayEffectMapper = controller.transformer.detailViewEventToOutput,
                binder = binder,
                eventConsumer = controller))
        // Card actions are bound only in the gift-card-only flow with hasCardActions set.
        // Otherwise cardActionView never receives state.
        if(flowData is ScanAndPayFragment.ScanAndPayFlowData.OnlyGiftCardsFlowData
                && flowData.hasCardActions) {
            controller.viewModel.state.observe(lifecycleOwner, CardSettingsObserver(
                stateToViewModel = controller.transformer.listViewStateToCardActionsViewModel,
                binder = binder,
                eventConsumer = cardActionView))
        }
    }
}
