/*
 * Connects the controller with its views for one lifecycle owner. The controller's view state is
 * fanned out to the list view, the detail view, and the optional balances and card-actions views,
 * through one transformer function each. Its effects become outputs, relayed inputs become
 * controller events, and events from the list and detail views are mapped back into the
 * controller. Every observer except the list-input one also receives the binder.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsContract2

class ScanAndPayBindBlock(private val controller: ScanAndPayControllerImpl,
                          private val lifecycleOwner: LifecycleOwner,
                          private val balancesView: GiftCardListContract?,
                          private val listView: ViewPagerGiftCardListView,
                          private val detailView: GiftCardListDetailViewImpl,
                          private val flowData: ScanAndPayFragment.ScanAndPayFlowData?,
                          private val cardActionView: CardSettingsContract2): (Binder)->Unit {
    override fun invoke(binder: Binder) {
        controller.viewModel.viewState.observe(lifecycleOwner, PresenterEventObserver(
                controller.transformer.listViewStateToListViewModel,
                binder,
                listView))
        // The balances observer is attached only when a balances view was supplied. Without one,
        // that part of the state is not rendered.
        balancesView?.let {
            controller.viewModel.viewState.observe(lifecycleOwner, CardDetailEventsObserver(
                controller.transformer.listViewStateToBalancesViewModel,
                binder,
                it))
        }
        controller.viewModel.viewState.observe(lifecycleOwner, CardDetailModelObserver(
                controller.transformer.listViewStateToDetailViewModel,
                binder,
                detailView))
        controller.viewModel.effects.observe(lifecycleOwner, ControllerOutputObserver(
                controller.transformer.listEffectToOutput,
                binder,
                controller = controller))
        // The same relayed input feeds two observers: this one turns it into a controller event
        // and the next one into a list command. As a result, a ScrollToCardInput reaches only the
        // list.
        controller.inputRelay.observe(lifecycleOwner, ScreenStateObserver(
                controller.transformer.listInputToEvent,
                binder,
                controller))
        controller.inputRelay.observe(lifecycleOwner, InputObserver(
                controller.transformer.listInputToCardListInput,
                listView))





        listView.observe(lifecycleOwner, ViewStateObserver(
                controller.transformer.listViewEventToEvent,
                binder,
                controller))



        detailView.observe(lifecycleOwner, NavigationObserver(
                controller.transformer.detailViewEventToEvent,
                binder,
                controller))
        detailView.observe(lifecycleOwner, OutputObserver(
                controller.transformer.detailViewEventToOutput,
                binder,
                controller))
        // Card actions are bound only for the gift-cards-only flow with hasCardActions set. A null
        // flowData or any other flow leaves cardActionView unbound.
        if(flowData is ScanAndPayFragment.ScanAndPayFlowData.OnlyGiftCardsFlowData
                && flowData.hasCardActions) {
            controller.viewModel.viewState.observe(lifecycleOwner, CardSettingsObserver(
                controller.transformer.listViewStateToCardActionsViewModel,
                binder,
                cardActionView))
        }
    }
}
