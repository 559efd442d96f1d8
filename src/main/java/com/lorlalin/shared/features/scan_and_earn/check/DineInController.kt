/*
 * Wires the dine-in check screen to its store. onViewCreated subscribes, all under one lifecycle
 * owner, observers to the store's effects and view state, to the controller's own input stream,
 * and to the check and toolbar views. It then starts the store with the table order. Store effects
 * and toolbar events pass through DineInObserver and reach outputListener as outputs.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.scan_and_earn.check.views.check.CheckContract
import com.lorlalin.shared.features.scan_and_earn.check.views.toolbar.MyCheckToolbarView
import com.lorlalin.shared.util.SingleEventLiveData

/**
 * Controller handles view based events from the views and store and passes outputs to the output handler.
 */
class DineInController {
    /**
     * Base type for what the output listener receives; the fragment switches on its subtypes.
     */
    sealed class Output

    class Impl(
        val tableOrder: TableOrder,
        val outputListener: DineInOutputListener,
        val dineInStore: ScanAndEarnRedeemContract
    ){
        private val inputState: SingleEventLiveData<CheckInput> = SingleEventLiveData()
        /**
         * Assigns value directly, so callers must be on the main thread, as LiveData requires for
         * setValue.
         */
        val input: (CheckInput) -> Unit = { inputState.value = it }

        fun onViewCreated(
            myCheckToolBarView: MyCheckToolbarView?,
            myCheckView: CheckContract?,
            lifecycleOwner: LifecycleOwner){

            // Old observers bound to this owner are removed first, so calling onViewCreated again
            // does not register duplicates.
            dineInStore.effects.removeObservers(lifecycleOwner)
            dineInStore.viewState.removeObservers(lifecycleOwner)
            dineInStore.effects.observe(lifecycleOwner, DineInObserver(this))

            inputState.removeObservers(lifecycleOwner)
            inputState.observe(lifecycleOwner, DiscountOfferObserver(this))

            dineInStore.viewState.observe(lifecycleOwner, CheckStateObserver(myCheckView, this, myCheckToolBarView))

            myCheckView?.observe(lifecycleOwner, CheckEventObserver(this))

            // DineInObserver is an Observer<Any?>, so its onChanged is wrapped to fit the
            // toolbar's typed event stream.
            myCheckToolBarView?.observe(lifecycleOwner, Observer<MyCheckToolbarView.ToolbarEvent>(DineInObserver(this)::onChanged))

            // Sent only after every observer is attached, so the store's responses find observers
            // already registered.
            dineInStore.handleEvent(ScanAndEarnRedeemContract.Event.InitialEvent(tableOrder))
        }
    }
}
