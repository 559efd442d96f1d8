/*
 * Connects a screen host to a store. Events pushed through input go into a live data holder, and
 * an observer maps each one to a store event and sends it to the store. A second observer maps the
 * store's effects to Output values and hands them to the host's dispatcher. Only bind attaches
 * these observers, so it must run before any event is mapped; it also starts the store with
 * OnInit. Both observers drop any value their mapper turns into null.
 */
package com.lorlalin.shared.features.scan_and_earn

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.SingleEventLiveData

interface ScanAndEarnController {
    val input: (ScanAndEarnEvent) -> Unit

    fun bind(flowData: ScanAndEarnActivity.ScanAndEarnFlowData, owner: LifecycleOwner)

    interface ScanAndEarnHost {
        val dispatcher: (Output) -> Unit
    }

    class Impl constructor(
        host: ScanAndEarnController.ScanAndEarnHost,
        store: ScanAndEarnViewModel,
    ) : ScanAndEarnController {
        /**
         * This holder buffers events between input and the store, and nothing reaches the store
         * until bind has registered an observer for an owner.
         */
        val events: SingleEventLiveData<ScanAndEarnEvent>

        private val host: ScanAndEarnController.ScanAndEarnHost

        private val store: ScanAndEarnContract

        override val input: (ScanAndEarnEvent) -> Unit

        init {
            this.host = host
            this.store = store
            events = SingleEventLiveData()
            // This assigns a LiveData value, so input has to be called on the main thread.
            input = { event -> events.value = event }
        }

        override fun bind(flowData: ScanAndEarnActivity.ScanAndEarnFlowData, owner: LifecycleOwner) {
            // Clearing this owner's observers first lets bind run again for the same owner without
            // stacking duplicate observers, which would deliver each event or effect twice.
            store.viewState.removeObservers(owner)
            store.effects.removeObservers(owner)
            events.removeObservers(owner)
            val eventObserver = EventObserver(controllerInputToStoreEvent, this)
            events.observe(owner, eventObserver)
            val effectObserver = EffectObserver(storeEffectToScanAndEarnControllerOutput, this)
            store.effects.observe(owner, effectObserver)
            // OnInit is sent last, after both observers are attached, so effects the store raises
            // while starting up already have an observer.
            store.handleEvent(ScanAndEarnContract.Event.OnInit(flowData))
        }

        /** Maps store output to an effect and hands it to the host, skipping unmapped values. */
        class EffectObserver<T> constructor(
            private val mapper: (T) -> Any?,
            private val impl: ScanAndEarnController.Impl,
        ) : Observer<T> {
            public override fun onChanged(value: T) {
                val mapped = mapper.invoke(value)
                if (mapped != null) {
                    // The mapper must return an Output or null, because any other type fails this
                    // cast with ClassCastException.
                    val effect = mapped as Output
                    impl.host.dispatcher.invoke(effect)
                }
            }
        }

        /** Maps controller input to a store event and sends it, skipping unmapped values. */
        class EventObserver<T> constructor(
            private val mapper: (T) -> Any?,
            private val impl: ScanAndEarnController.Impl,
        ) : Observer<T> {
            public override fun onChanged(value: T) {
                val mapped = mapper.invoke(value)
                if (mapped != null) {
                    // As in EffectObserver, a non-null mapped value that is not a
                    // ScanAndEarnContract.Event throws here.
                    val event = mapped as ScanAndEarnContract.Event
                    impl.store.handleEvent(event)
                }
            }
        }
    }

    /**
     * Inputs the host sends through input.
     */
    sealed class ScanAndEarnEvent {
        data class OnInit(val flowData: ScanAndEarnActivity.ScanAndEarnFlowData) : ScanAndEarnEvent()

        object OnRefresh : ScanAndEarnEvent()

        object OnRetry : ScanAndEarnEvent()

        data class PermissionStatusEvent(val permission: String, val isAllowed: Boolean) : ScanAndEarnEvent()
    }

    /**
     * Effects delivered to the host's dispatcher.
     */
    sealed class Output {
        object StopEffect : Output()

        object DismissEffect : Output()

        data class CheckPermissionEffect(val permission: String) : Output()

        object FinishEffect : Output()

        data class ErrorEffect(val message: TextMessage) : Output()

        data class NavigateToCheckEffect(val tableOrder: TableOrder) : Output()

        object ResetEffect : Output()

        data class NavigateToReceiptEffect(val tableOrder: TableOrder, val customerName: String) : Output()

        data class NavigateToReceiptFromHistoryEffect(val tableOrder: TableOrder) : Output()

        data class NavigateToScanErrorEffect(val message: String?) : Output()

        object RetryEffect : Output()

        object StartEffect : Output()

        data class RequestPermissionEffect(val permission: String) : Output()
    }
}
