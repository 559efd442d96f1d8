/*
 * Defines the scan-item screen's events and effects, and a controller that connects them to
 * MenuItemListViewModel. Events sent through input become the value of a SingleEventLiveData. bind
 * observes that LiveData and passes the mapped events to the store. The store's effects are
 * observed twice with one mapper, so each non-null effect reaches two listOutput callbacks. bind
 * also renders the store's view state, turns the view's Reset action into OnCancelled, and finally
 * sends InitialEvent with the flow data.
 */
package com.lorlalin.shared.features.cpg

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.order.list.OrderListContract2
import com.lorlalin.shared.features.order.list.MenuItemListFlowData
import com.lorlalin.shared.features.order.list.MenuItemListViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.SingleEventLiveData

interface ScanItemContract {

    /**
     * Only stores the event; the event reaches the store through the observer that bind attaches
     * to events.
     */
    val input: (ScanItemEvent) -> Unit

    fun bind(impl: ScannedItemViewImpl, lifecycleOwner: LifecycleOwner, flowData: MenuItemListFlowData)

    sealed class ScanItemEvent {
        data class OnPermissionAllowedEvent(val permission: String) : ScanItemEvent()
        data class OnPermissionDeniedEvent(val permission: String) : ScanItemEvent()
        data class OnCodeScanned(val scannedString: String) : ScanItemEvent()
        object OnCancelled : ScanItemEvent()
        object Dismissed : ScanItemEvent()
        data class PermissionStatusEvent(val permission: String, val isAllowed: Boolean) : ScanItemEvent()
        // The screen's review button (the fragment sends it; the store opens the order summary)
        object ShowReviewClicked : ScanItemEvent()
    }

    sealed class ScanItemEffect {
        object NavigateBack : ScanItemEffect()
        object ShowCamera : ScanItemEffect()
        object OpenSettings : ScanItemEffect()
        object ClearCart : ScanItemEffect()
        data class Error(val message: TextMessage) : ScanItemEffect()
        object NavigateToCart : ScanItemEffect()
        object ShowLoading : ScanItemEffect()
        data class CheckPermissionEffect(
            val permission: String
        ) : ScanItemEffect()

        /**
         * orderType defaults to ScanAndPayOrder, so callers usually pass only the restaurant id.
         */
        data class NavigateToScanAndPayOrderEffect(
            val restaurantId: Int,
            val orderType: OrderType = OrderType.ScanAndPayOrder,
        ) : ScanItemEffect()

        data class NewScannedItemAddedEffect(val scanOrderItem: SharedOrderItem?) : ScanItemEffect()
        object ShowSuccess : ScanItemEffect()
        object ShowTutorial : ScanItemEffect()
        object Close : ScanItemEffect()
        // Cases the fragment handles that no store effect maps to
        object ShowLocation : ScanItemEffect()
        object ShowItemResult : ScanItemEffect()

        // The menu list's scan output names these so.
        typealias NavigateToScanAndPayOrder = NavigateToScanAndPayOrderEffect
        typealias ShowError = Error
        typealias NewScannedItemAdded = NewScannedItemAddedEffect
        typealias CheckPermission = CheckPermissionEffect
    }

    /**
     * ScanItemControllerImpl takes two of these, controller and routerDependencies, and both
     * receive the same mapped effects.
     */
    interface RouterDependencies {
        val listOutput: (ScanItemEffect) -> Unit
    }

    class ScanItemControllerImpl(
        val controller: RouterDependencies,
        val routerDependencies: RouterDependencies,
        val store: MenuItemListViewModel,
    ) : ScanItemContract {

        /**
         * The lambda reads events only when it is invoked, so declaring events further down causes
         * no initialization problem.
         */
        private val inputHandler: (ScanItemEvent) -> Unit = { event -> events.value = event }

        override val input: (ScanItemEvent) -> Unit
            get() = inputHandler

        val events: SingleEventLiveData<ScanItemEvent> = SingleEventLiveData<ScanItemEvent>()

        override fun bind(impl: ScannedItemViewImpl, lifecycleOwner: LifecycleOwner, flowData: MenuItemListFlowData) {
            store.run {
                // Clearing these observers for this owner stops a repeated bind from
                // stacking event, effect and state observers.
                this@ScanItemControllerImpl.events.removeObservers(lifecycleOwner)
                effects.removeObservers(lifecycleOwner)
                viewState.removeObservers(lifecycleOwner)
                // Each event goes through controllerInputToStoreEvent from the store scope; a null
                // result drops the event.
                this@ScanItemControllerImpl.events.observe(lifecycleOwner, MenuItemListObserver(mapper = controllerInputToStoreEvent, controller = this@ScanItemControllerImpl))
                // This observer and the next use the same mapper, so one store effect is mapped
                // twice and sent to both listOutput callbacks.
                effects.observe(lifecycleOwner, RouterEffectObserver(mapper = storeEffectToScanAndEarnControllerOutput, controller = this@ScanItemControllerImpl))
                effects.observe(lifecycleOwner, NavigationEffectObserver(mapper = storeEffectToScanAndEarnControllerOutput, controller = this@ScanItemControllerImpl))
                // The view sees only lastScannedItem from the store state, wrapped in
                // ScanItemStore.ViewState.
                viewState.observe(lifecycleOwner) { impl.render(ScanItemStore.ViewState(it.lastScannedItem)) }

            }
            // A Reset action goes back through input, so it reaches the store by the same events
            // path as other view events.
            impl.observe(lifecycleOwner) { action ->
                if (action is ScanItemStore.ScanItemAction.Reset) {
                    input(ScanItemEvent.OnCancelled)
                }
            }

            // Sent after all the observers are attached, so whatever the store emits for the flow
            // data is observed.
            store.handleEvent(OrderListContract2.Event.InitialEvent(flowData))
        }
    }
}
