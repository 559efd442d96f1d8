/*
 * Links the transaction list view model to the list view. Each onViewCreated call on Impl first
 * clears the old observers for the lifecycle owner. It then observes the view model's effects and
 * view state, and forwards list actions from the view back to the view model as events. It sends
 * OnInit with the flow data last. The transformer's lambdas turn view state into a render model
 * and list actions into load-more events.
 */
package com.lorlalin.shared.features.transaction

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.features.transaction.CardTransactionListContract.Event
import com.lorlalin.shared.features.transaction.CardTransactionListContract.ViewState

interface CardTransactionListController {

    sealed class Output {
        object Navigate : Output()
        data class Error(val message: String) : Output()
        object Dismiss : Output()
    }

    fun onViewCreated(lifecycleOwner: LifecycleOwner, flowData: CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData?, contract: TransactionListContract?)

    interface OutputSource {
        val listOutput: (Output) -> Unit
    }

    class Impl(
        val listener: OutputSource,
        val store: CardTransactionListViewModel,
        private val transformer: CardTransactionListTransformer,
    ) : CardTransactionListController {

        private val resultLiveData = SingleEventLiveData<Output>()

        override fun onViewCreated(
            lifecycleOwner: LifecycleOwner,
            flowData: CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData?,
            contract: TransactionListContract?
        ) {
            // Clearing first stops a repeated call with the same owner from stacking duplicate
            // observers on both streams.
            store.effects.removeObservers(lifecycleOwner)
            store.viewState.removeObservers(lifecycleOwner)

            store
                .effects
                .observe(lifecycleOwner, TransactionStateObserver(this))

            store
                .viewState
                .observe(lifecycleOwner, ViewStateObserver(transformer.viewStateToListModel, contract))

            contract?.observe(lifecycleOwner, StoreEventObserver(transformer.viewEventToStoreEvent, this))

            // Sent last, so every observer above is already attached when the view model handles
            // init.
            store.handleEvent(Event.OnInit(flowData))
        }

        class StoreEventObserver(
            private val transform: (TransactionListContract.ListAction?) -> Event.LoadMore?,
            private val impl: Impl
        ) : Observer<TransactionListContract.ListAction> {
            override fun onChanged(t: TransactionListContract.ListAction) {
                // Actions that the transformer maps to null are ignored, so only LoadMore events
                // reach the store.
                val transformed = transform(t as TransactionListContract.ListAction?)
                transformed?.let(
                    impl.store::handleEvent
                )
            }
        }

        class ViewStateObserver(
            private val transform: (ViewState?) -> TransactionListContract.Model,
            private val contract: TransactionListContract?
        ) : Observer<Any?> {
            override fun onChanged(t: Any?) {
                // A null state becomes the no-argument Model, which is rendered as is.
                val transformed = transform(t as ViewState?)
                contract?.render(transformed)
            }
        }
    }
}
