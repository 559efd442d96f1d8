package com.lorlalin.shared.features.cutlery

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.SingleEventLiveData

/**
 * Contract between a cutlery list view, its store and whoever handles the resulting effects.
 */
interface CutleryListController {

    fun bind(
        data: CutleryListFlowData,
        lifecycleOwner: LifecycleOwner,
        baseContract: BaseView,
        view: CutleryView,
    )

    val input: (Intent) -> Unit

    sealed class Intent {

        object Opened : Intent()
    }

    sealed class Effect {

        object Closed : Effect()
        object Completed : Effect()
        object Dismissed: Effect()
        data class Error(val message: TextMessage) : Effect()
    }

    interface OutputHandler {
        val output: (Effect) -> Unit
    }

    /**
     *  Connects a [CutleryView] to the store and passes the view's outputs either to the
     *  store or, as an [Effect], to the [OutputHandler].
     */
    class Impl(
        private val output: OutputHandler,
        private val store: CutleryListViewModel,
    ) : CutleryListController {

        // Intents sent in through [input]
        private val state = SingleEventLiveData<Intent>()

        // Entry point for intents from outside the controller
        override val input: (Intent) -> Unit = { state.value = it }

        /**
         * Can be called again with the same lifecycle owner, because observers from an earlier
         * call are removed before new ones are added.
         */
        override fun bind(
            data: CutleryListFlowData,
            lifecycleOwner: LifecycleOwner,
            baseContract: BaseView,
            view: CutleryView,
        ) {

            with(store) {
                // Remove earlier observers so that binding again does not observe twice
                viewState.removeObservers(lifecycleOwner)
                effects.removeObservers(lifecycleOwner)
            }

            // Outside the with block, state is the controller's own intent stream, not the
            // store's.
            state.removeObservers(lifecycleOwner)

            state.observe(lifecycleOwner) { input ->
                // Opening the screen asks the store to load the list again.
                if (input == Intent.Opened) store.handleEvent(CutleryContract.Intent.OnRetry)
            }

            with(store) {
                // Inside with(store), state and events are the store's members. Store effects go
                // to the handler and store events go to the view.
                effects.observe(lifecycleOwner) { effect ->
                    when (effect) {
                        // The items are added: the sheet closes and tells its listener (the checkout reloads its basket).
                        CutleryContract.Effect.Dismiss -> output.output(Effect.Closed)
                        CutleryContract.Effect.Close -> output.output(Effect.Dismissed)
                        is CutleryContract.Effect.ShowError -> output.output(Effect.Error(effect.message))
                        null -> Unit
                    }
                }

                viewState.observe(lifecycleOwner) {
                    view.render(CutleryView.ViewState(it.isLoading, it.groups, it.selectedMap, it.isBtnAddToOrderEnabled,
                        it.rootNode, it.selection, it.errors, it.showZeroPrices, it.showZeroCalories, it.isModifierOptionNoImageEnabled))
                }
            }

            // When the view emits an output, send it to the store or to the output handler
            view.setOutputListener {
                when (it) {
                    is CutleryView.Output.Close -> output.output(Effect.Completed)
                    // Cancel asks the store to retry rather than closing the screen.
                    CutleryView.Output.Cancel -> store.handleEvent(CutleryContract.Intent.OnRetry)
                    CutleryView.Output.Close -> TODO()
                    is CutleryView.Output.OnSelectOptionEvent -> store.handleEvent(
                        CutleryContract.Intent.OnSelectOptionEvent(
                            it.node,
                            it.selectedOption
                        )
                    )
                }
            }


            // Start the store with the flow data
            store.handleEvent(CutleryContract.Intent.OnInit(data))
        }

    }
}
