/*
 * Connects the inbox view model to the list view and toolbar, and turns events from both into
 * outputs for the host. Impl is built from the view model and an OutputProvider. Once the views
 * exist, onViewCreated subscribes to view state, effects, pushed inputs and the view's own events
 * for the given lifecycle owner. View state is rendered into the list, while error effects and
 * clicks become Output values passed to listOutput. Refresh inputs and item clicks go back to the
 * view model as actions.
 */
package com.lorlalin.shared.features.inbox

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.inbox.view.InboxListView
import com.lorlalin.shared.util.SingleEventLiveData

interface InboxListController {

    fun onViewCreated(lifecycleOwner: LifecycleOwner, toolbar: ToolbarSimple?, inboxListView: InboxListView?)

    val input: (Input) -> Unit

    sealed class Output {
        object GoBack : Output()
        object Dismiss : Output()
        object ShowDeliveryType : Output()
        data class ShowError(val message: String) : Output()
    }

    sealed class Input {
        object Refresh : Input()
    }

    interface OutputProvider {
        val listOutput: (Output) -> Unit
    }


    class Impl(
            private val store: InboxListViewModel,
            private val outputProvider: OutputProvider) : InboxListController  {

        /**
         * Inputs pushed through input are kept here until the observer that onViewCreated
         * registers passes them on to the view model.
         */
        private val inputState = SingleEventLiveData<Input>()
        override val input: (Input) -> Unit = { input ->
            inputState.value = input
        }

        override fun onViewCreated(lifecycleOwner: LifecycleOwner, tb: ToolbarSimple?, inboxListView: InboxListView?) {

            // clear old observers
            store.viewState.removeObservers(lifecycleOwner)
            store.effects.removeObservers(lifecycleOwner)

            // The observer is registered even when the list view is null, and it then ignores
            // every state.
            store.viewState.observe(lifecycleOwner, Observer {
                viewState->
                if (inboxListView == null) return@Observer
                inboxListView.render(
                        InboxListView.ViewState(
                                list = viewState.inboxList,
                                isGuest = viewState.isGuest,
                                isLoading = viewState.isLoading
                        )
                )
            })

            store.effects.observe(lifecycleOwner, Observer {
                effect ->
                if (effect == InboxListContract.Effect.NoEffect) return@Observer
                if (effect is InboxListContract.Effect.ErrorEffect) {
                    outputProvider.listOutput(Output.ShowError(effect.message))
                }
            })

            inputState.observe(lifecycleOwner) do_handle_input@ { input: Input ->
                when (input) {
                    Input.Refresh -> {
                        store.handleEvent(InboxListContract.Action.Refresh)
                    }
                }
            }

            // toolbar
            tb?.setNavigationOnClickListener { outputProvider.listOutput(Output.GoBack) }

            // store input
            inboxListView?.observe(lifecycleOwner, Observer<InboxListView.InboxListEvent> {
                if (it is InboxListView.InboxListEvent.OnInboxItemClickedEvent)
                    store.handleEvent(InboxListContract.Action.ItemSelected(it.inboxModel))
            })

            // handle view actions
            inboxListView?.observe(lifecycleOwner, Observer<InboxListView.InboxListEvent> {
                // The empty list's button: a guest signs in (GoBack leads to registration), a
                // customer starts an order.
                if (it == InboxListView.InboxListEvent.CtaClicked) {
                    // A state that is not set yet counts as a guest: with a null value, null !=
                    // false is true and the button leads to GoBack. Only isGuest == false leads to
                    // ShowDeliveryType.
                    if (store.viewState.value?.isGuest != false) {
                        outputProvider.listOutput(Output.GoBack)
                    } else {
                        outputProvider.listOutput(Output.ShowDeliveryType)
                    }
                }
            })

        }

    }
}
