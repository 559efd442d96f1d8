/*
 * Implements ScanAndPayController by relaying inputs into a LiveData and wiring the views to the
 * GiftCardListViewModel on bind. bind first clears this owner's old observers, then runs
 * ScanAndPayBindBlock with a new DefaultBinder, then sends OnInit.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsViewHolder
import com.lorlalin.shared.util.SingleEventLiveData
import app.wiring.DefaultBinder

class ScanAndPayControllerImpl(
    store: GiftCardListViewModel,
    val transformer: ScanAndPayTransformer,
    listener: ScanAndPayController.OutputSource
) : ScanAndPayController {

    override val input get() = inputStream
    val inputRelay = SingleEventLiveData<ScanAndPayController.Input>()
    /**
     * Inputs are not handled here directly; they go through InputRelaySetter into inputRelay.
     */
    val inputStream: (ScanAndPayController.Input) -> Unit = InputRelaySetter(inputRelay)
    /**
     * The same store object, seen as CardListContract; the event observers dispatch to it.
     */
    val viewModel: CardListContract = store
    val listener: ScanAndPayController.OutputSource = listener
    override fun bind(
        owner: LifecycleOwner,
        flowData: ScanAndPayFragment.ScanAndPayFlowData?,
        view: ViewPagerGiftCardListView,
        listContract: GiftCardListContract?,
        detailView: GiftCardListDetailViewImpl,
        contract: CardSettingsViewHolder
    ) {
        // Drop observers left from an earlier binding to the same owner before wiring again
        viewModel.effects.removeObservers(owner)
        viewModel.viewState.removeObservers(owner)
        inputRelay.removeObservers(owner)
        // Observers are attached for owner through a fresh DefaultBinder on each bind call.
        ScanAndPayBindBlock(
            this,
            lifecycleOwner = owner,
            balancesView = listContract,
            listView = view,
            detailView = detailView,
            flowData = flowData,
            cardActionView = contract,
        ).invoke(DefaultBinder())

        // OnInit is sent only after the observers are attached, so whatever it triggers already
        // has listeners; a null flowData is passed on unchanged.
        viewModel.handleEvent(
            CardListContract.Event.OnInit(
                flowData
            )
        )
    }

}
