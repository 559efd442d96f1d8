/*
 * Hosts the ordering screens. It takes an OrderFlowData from saved state or from the launching
 * intent, hands it to a MenuItemListRouter, and shows the matching fragment or dialog in
 * R.id.content. The view model comes from the application component, and its UpdateInitialFlowData
 * effects replace the router's flow data; that router value is what gets saved for recreation.
 * onNewIntent runs the same dispatch for a new flow, and on entry the content plays a Material
 * container transform as a shared-element transition.
 */
package com.lorlalin.shared.features.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.lifecycle.Observer
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import kotlinx.coroutines.channels.AppHelpers

class MenuItemListActivity : BaseActivity() {

    /**
     * Resolved from the application component on first access, so every use in this activity
     * shares one instance.
     */
    private val _viewModel: MenuItemListViewModel2 by lazy {
        SharedApplication.INSTANCE.appComponent.menuItemListViewModel()
    }

    lateinit var menuItemListRouter: MenuItemListRouter

    override val viewModel: BaseViewModel<*, *, *> get() = _viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, or the platform throws.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)

        setContentView(R.layout.activity_menu_item_list)
        val contentView = findViewById<View>(R.id.content)
        // Shared-element transitions pair views by name, so this must equal the name on the
        // launching screen's view.
        contentView.transitionName = getString(R.string.mgn_transition_location_list_to_menu)

        // Draws the shared element inside the view hierarchy rather than in the window overlay.
        window.setSharedElementsUseOverlay(false)
        window.setTransitionBackgroundFadeDuration(500)

        val callback = MaterialContainerTransformSharedElementCallback()
        callback.setTransparentWindowBackgroundEnabled(false)
        setEnterSharedElementCallback(callback)
        setExitSharedElementCallback(callback)

        // The content view enters over 500 ms and returns over 400 ms.
        val enterTransition = MaterialContainerTransform()
        enterTransition.addTarget(contentView)
        enterTransition.setDuration(500)
        window.setSharedElementEnterTransition(enterTransition)

        val exitTransition = MaterialContainerTransform()
        exitTransition.addTarget(contentView)
        exitTransition.setDuration(400)
        window.setSharedElementReturnTransition(exitTransition)

        // Saved state wins over the intent, so a recreated activity keeps flow data that changed
        // after launch. If neither has it, startup fails with IllegalArgumentException.
        var savedFlowData = savedInstanceState?.getParcelable<OrderFlowData>("router_flow_data")
        if (savedFlowData == null) {
            savedFlowData = ((intent.getParcelableExtra<FlowData>("extra_flow_data") as OrderFlowData?)?.mapCallToActionFlowData()
                ?: throw IllegalArgumentException("Flow data not passed"))
        }
        val flowData = savedFlowData
        menuItemListRouter = MenuItemListRouter(this, flowData)

        // The router and flow data are set before the base onCreate runs.
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores fragments itself, so dispatching again
        // would stack duplicates.
        if (savedInstanceState == null) {
            showFlow(flowData)
        }
        // Later effects can swap the router's flow data, which onSaveInstanceState then persists.
        _viewModel.effects.observe(this, Observer { effect ->
            if (effect is OrderUpdate.UpdateInitialFlowData) {
                menuItemListRouter.flowData = effect.flowData
            }
        })
        _viewModel.orderFlowData = OrderEvent.OnInitEvent(flowData).flowData
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A repeated launch reuses this instance. Missing flow data throws, as it does in
        // onCreate.
        val flowData = (intent?.getParcelableExtra<FlowData>("extra_flow_data") as OrderFlowData?)?.mapCallToActionFlowData()
            ?: throw IllegalArgumentException("Flow data not passed")
        showFlow(flowData)
    }

    fun showFlow(flowData: OrderFlowData) {
        // Set first because the add-item branch below reads the router's flow data, not the
        // parameter.
        menuItemListRouter.flowData = flowData
        when(flowData) {
            is OrderFlowData.AddMenuItemFlowData -> {
                menuItemListRouter.showMenuItemList()
                with(flowData) {
                    // Opens the list, then opens the chosen item's details over it with UNDEFINED
                    // location state, an empty list and false.
                    menuItemListRouter.showMenuItemDetails(restaurantId, menuItemId, parentGroupId, LocationStateOfOrdering.UNDEFINED, listOf(), false)
                }
            }

            is OrderFlowData.TakeOutUpdateOrderMenuItemFlowData -> {
                menuItemListRouter.showEmptyMenuItemDetails(flowData.isRecipe)
            }

            is OrderFlowData.ShowMenuItemListForTimeSlotOrderFlowData,
            is OrderFlowData.ShowMenuItemListForQuickOrderFlowData,
            is OrderFlowData.ShowMenuItemListForDineInOrderFlowData,
            is OrderFlowData.ShowMenuItemListForTakeOutFlowData,
            is OrderFlowData.ShowMenuItemListForDeliveryFlowData -> {
                menuItemListRouter.showMenuItemList()
            }

            is OrderFlowData.TimeSlotUpdateOrderMenuItemFlowData,
            is OrderFlowData.QuickOrderUpdateOrderMenuItemFlowData,
            is OrderFlowData.DineInOrderUpdateOrderMenuItemFlowData,
            is OrderFlowData.DeliveryUpdateOrderMenuItemFlowData -> {
                menuItemListRouter.showEmptyMenuItemDetails(false)
            }

            is OrderFlowData.TakeOutAddOrderMenuItemFlowData,
            is OrderFlowData.TimeSlotAddOrderMenuItemFlowData,
            is OrderFlowData.QuickOrderAddOrderMenuItemFlowData,
            is OrderFlowData.DeliveryAddOrderMenuItemFlowData -> {
                // Goes straight to details, replacing whatever is in the content container.
                val transaction = menuItemListRouter.activity.supportFragmentManager.beginTransaction()
                val fragment = menuItemListRouter.fragmentFactory.createMenuItemDetailsFragment()
                AppHelpers.setFlowDataArguments(fragment, menuItemListRouter.flowData.toMenuItemDetailsFlowData(emptyList()))
                transaction.replace(R.id.content, fragment, null)
                transaction.commit()
            }

            is OrderFlowData.SelectDeliveryTimeSlotFlowData -> {
                val transaction = menuItemListRouter.activity.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.content, menuItemListRouter.fragmentFactory.selectDeliveryTimeSlotFragment(), null)
                transaction.commit()
            }

            is OrderFlowData.ScanAndPayFlowData -> {
                val transaction = menuItemListRouter.activity.supportFragmentManager.beginTransaction()
                // Uses add, not replace, so existing content stays beneath the scan-and-pay
                // screen.
                transaction.add(R.id.content, menuItemListRouter.fragmentFactory.scanAndPayFragment(), null)
                transaction.commit()
            }

            is OrderFlowData.ShowBarcodeFlowData -> {
                // Shown as a dialog over the current content instead of through a fragment
                // transaction.
                MobilePayFragment().show(menuItemListRouter.activity.supportFragmentManager, "CurbsideInfoDialog")
            }
            is OrderFlowData.OrderCallToActionFlowData -> {
                // Nothing to show for this flow
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the router's current flow data, which the next onCreate reads back under the same
        // key.
        outState.putParcelable("router_flow_data", menuItemListRouter.flowData)
    }
}
