/*
 * Wires the menu list's views, controller and store together through a Binder, with every
 * registration tied to one lifecycleOwner. View events are registered with observers that take a
 * mapper, the binder and the controller. Store state and effects are registered the same way, some
 * with mappers aimed at the views and some at the controller. The controller's inputEvents, filled
 * by MenuItemListControllerInputHandler, are mapped into store events.
 */
package com.lorlalin.shared.features.order.list

import android.content.res.Resources
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.features.order.list.mapper.controllerInputToStoreEvent
import com.lorlalin.shared.features.order.list.mapper.menuChangeLocationViewEventToStoreEvent
import com.lorlalin.shared.features.order.list.mapper.orderStoreEffectToMenuItemListViewInput
import com.lorlalin.shared.features.order.list.mapper.orderStoreToChangeLocationModel
import com.lorlalin.shared.features.order.list.mapper.orderStoreToOrderViewModel
import com.lorlalin.shared.features.order.list.mapper.orderStoreToOutput
import com.lorlalin.shared.features.order.list.mapper.orderStoreToToolbarModel
import com.lorlalin.shared.features.order.list.mapper.orderViewEventToEvent
import com.lorlalin.shared.features.order.list.mapper.orderViewEventToOutput
import com.lorlalin.shared.features.order.list.mapper.stateToOutput
import com.lorlalin.shared.features.order.list.mapper.toolBarEventToOutput
import com.lorlalin.shared.features.order.list.mapper.toolBarEventToStoreEvent
import com.lorlalin.shared.features.order.list.view.ChangeLocationView
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView as MenuToolbarView
import com.lorlalin.shared.features.order.list.view.OrderListView
import app.wiring.Binder

/**
 * Both nullable views are optional. The change-location view gates two registrations, and the
 * points view is handed on to its observer as is.
 */
class MenuItemListControllerViewBinder(
    private val toolbarView: MenuToolbarView,
    private val lifecycleOwner: LifecycleOwner,
    private val orderView: OrderListView,
    private val controller: MenuItemListControllerImpl,
    private val resources: Resources,
    private val menuChangeLocationView: ChangeLocationView?,
    private val redeemPointsView: TextView?
) : (Binder) -> Unit {

    /**
     * Each source may carry several observers, each with its own mapper. For example, toolbar
     * events go to both an output mapper and a store-event mapper.
     */
    override fun invoke(binder: Binder) {
        toolbarView.observe(
            lifecycleOwner,
            ChangeLocationObserver(
                toolBarEventToOutput,
                binder,
                controller
            )
        )

        toolbarView.observe(
            lifecycleOwner,
            StoreStateObserver(
                toolBarEventToStoreEvent,
                binder,
                controller
            )
        )

        orderView.observe(
            lifecycleOwner,
            ScreenStateObserver(
                orderViewEventToEvent,
                binder,
                controller
            )
        )

        orderView.observe(
            lifecycleOwner,
            PriceChangeObserver(
                orderViewEventToOutput,
                binder,
                controller
            )
        )


        // Needs the controller's popularItemUiModelMapper to build the order view's model from
        // state.
        controller.store.state().observe(
            lifecycleOwner,
            ViewEffectObserver(
                orderStoreToOrderViewModel(controller.popularItemUiModelMapper),
                binder,
                orderView
            )
        )

        // Resources are passed so the toolbar mapper can resolve its strings and values from
        // state.
        controller.store.state().observe(
            lifecycleOwner,
            ViewModelChangeObserver(
                orderStoreToToolbarModel(resources),
                binder,
                toolbarView
            )
        )


        // Unlike the two state registrations above, this one targets the controller rather than a
        // view.
        controller.store.state().observe(
            lifecycleOwner,
            EffectObserver(
                stateToOutput,
                binder,
                controller
            )
        )

        // Takes redeemPointsView even when it is null, together with the controller, without a
        // mapper or the binder.
        controller.store.state().observe(
            lifecycleOwner,
            PointsTextObserver(redeemPointsView,controller)
        )


        // Effects, not state, feed this mapper, which is built with the controller's fragment.
        controller.store.effects().observe(
            lifecycleOwner,
            TimeSlotChangeObserver(
                orderStoreToOutput(controller.fragment),
                binder,
                controller
            )
        )


        controller.store.effects().observe(
            lifecycleOwner,
            MenuItemListViewObserver(
                orderStoreEffectToMenuItemListViewInput,
                binder,
                orderView
            )
        )



        // Closes the loop for MenuItemListControllerInputHandler: events it writes into
        // inputEvents reach the store only through this registration.
        controller.inputEvents.observe(
            lifecycleOwner,
            StateObserver(
                controllerInputToStoreEvent,
                binder,
                controller
            )
        )

        // The null check smart-casts the constructor val, so both the view's events and its state
        // model are registered only when the view exists.
        if (menuChangeLocationView != null) {
            menuChangeLocationView.observe(
                lifecycleOwner,
                StoreStateObserverAlt(
                    menuChangeLocationViewEventToStoreEvent,
                    binder,
                    controller
                )
            )

            controller.store.state().observe(
                lifecycleOwner,
                ChangeLocationViewObserver(
                    orderStoreToChangeLocationModel(resources),
                    binder,
                    menuChangeLocationView
                )
            )
        }



    }

}
