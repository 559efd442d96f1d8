/*
 * Hosts the menu item list screen: it builds the views, wires them to the controller and turns
 * dialog, activity-result and lifecycle callbacks into controller input events. onCreateView picks
 * single- or multi-menu views from the view model's settings and binds them through
 * MenuItemListControllerViewBinder. It also feeds banner store changes to the store and routes
 * banner dismiss clicks back to the banner store. It sends the InitialEvent with the flow data
 * last. The lateinit dependencies must be set before onCreateView runs, because it reads them.
 */
package com.lorlalin.shared.features.order.list

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.banner.BannerType
import app.banners.AppBannerStore
import app.callbacks.ActionCallbacks
import app.compose.content.ThemedContent
import popularitem.PopularItemUiModelMapper
import dietary.DietaryIconProvider
import app.wiring.DefaultBinder
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.OrderingPage
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.order.TimeSlotOrderData
import com.lorlalin.shared.features.order.list.dialogs.FilterListener
import com.lorlalin.shared.features.order.list.view.ChangeLocationView
import com.lorlalin.shared.features.order.list.view.ToolbarMenuListView as MenuToolbarView
import com.lorlalin.shared.features.order.list.view.MultiMenuItemListView
import com.lorlalin.shared.features.order.list.view.OrderListView
import com.lorlalin.shared.features.order.list.view.SingleMenuItemListView
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import org.joda.time.DateTime

class MenuItemListFragment(
    val flowData: MenuItemListFlowData,
    val outputProvider: OrderListContract.FlowListener
) : BaseFragment(), CurbsideInfoDialog.CurbsideInfoListener, FilterListener,
    SelectDeliveryTimeSlotDialog.TimeSlotSelectionListener {
    /**
     * Created through MenuItemListViewModelFactory, which takes the instance from the app
     * component.
     */
    override val viewModel: MenuItemListViewModel by viewModels { MenuItemListViewModelFactory(this) }
    /**
     * Created by ControllerInitializer on first access, whether that happens in onCreateView or in
     * one of the callbacks below.
     */
    val controller: MenuItemListController by lazy(ControllerInitializer(this))

    /**
     * This class never assigns these lateinit fields. Reading one before it is set throws
     * UninitializedPropertyAccessException. onCreateView reads three of them, and onResume reads
     * appSettings.
     */
    lateinit var allergiesIconProvider: ActionCallbacks
    lateinit var dietaryIconProvider: DietaryIconProvider
    lateinit var appSettings: AppSettings
    lateinit var appCustomization: ThemedContent
    lateinit var popularItemUiModelMapper: PopularItemUiModelMapper
    val routingManager by lazy(RouterInitializer(this))
    /**
     * Scoped to the host activity rather than to this fragment, so the instance outlives this
     * fragment and its view.
     */
    val activityViewModel: AppBannerStore by activityViewModels { ActivityViewModelFactory(this) }

    override fun onCancelled2() {}

    /**
     * Forwards the filter dialog's chosen date and menu ids unchanged to the controller.
     */
    override fun onFilterApplied(dateTime: DateTime, checkedMenuId: Set<Int>) {
        controller.input(OrderListContract.OrderListEvent.FilterSelectedEvent(dateTime, checkedMenuId))
    }

    override fun onTimeSlotSelected(data: TimeSlotOrderData) {}


    /**
     * The curbside data is not passed on; the controller only learns that an order type was
     * chosen.
     */
    override fun onSubmit(curbsideData: CurbsideData) {
        controller.input(OrderListContract.OrderListEvent.OrderTypeSelectedEvent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code is consumed here: an OK result sends the event, and any other
        // result is dropped without one. Every other code goes to the default handling.
        if (requestCode == 495) {
            if (resultCode == Activity.RESULT_OK) {
                controller.input(OrderListContract.OrderListEvent.OrderTypeSelectedEvent)
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // One flag selects the layout, the list view and the toolbar together, so all three always
        // match.
        val hasMultipleMenu = viewModel.appSettings.isEnterpriseMenusSupported
        val layout = if (hasMultipleMenu) R.layout.fragment_multi_menu_item_list else R.layout.fragment_menu_item_list
        val root = inflater.inflate(layout, container, false)
        // Only the multi-menu list gets a column count, read from resources.
        val view: OrderListView = if (hasMultipleMenu) MultiMenuItemListView(root, appCustomization, resources.getInteger(R.integer.mgn_menu_list_number_of_columns), allergiesIconProvider, dietaryIconProvider) else SingleMenuItemListView(root, appCustomization, allergiesIconProvider, dietaryIconProvider)
        val toolbarView: MenuToolbarView =
            if (hasMultipleMenu) MenuToolbarView.MultiMenuToolbar(
                view = root,
                eventSink2 = allergiesIconProvider
            )
            else MenuToolbarView.SingleMenuToolbar(
                root.findViewById(R.id.toolbar),
                allergiesIconProvider
            )

        // Either view may be absent from the inflated layout. as? and the nullable lookup then
        // give null, and the binder receives that null.
        val changeLocationView = root.findViewById<View>(R.id.change_location_view) as? ChangeLocationView
        val redeemPointsAmountText: TextView? = root.findViewById<TextView>(R.id.redeem_points_amount)
        val controller: MenuItemListController = this.controller
        // Observers that an earlier view of this fragment left behind are removed before binding
        // again, so a recreated view does not get each event twice.
        controller.store.events.removeObservers(this)
        controller.store.state().removeObservers(this)
        controller.inputEvents.removeObservers(this)
        val resources: Resources = controller.fragment.resources
        // The binder is built with the views, the controller and its resources, then invoked with
        // a fresh DefaultBinder.
        MenuItemListControllerViewBinder(
            toolbarView,
            this,
            view,
            controller,
            resources,
            changeLocationView,
            redeemPointsAmountText
        )(
            DefaultBinder()
        )
        // access_codes.list.EffectObserver's kind 24, moved here.
        controller.bannerStore.banners.observe(viewLifecycleOwner) { value ->
            val self = controller
            // Unchecked cast: the whole banner list is wrapped in a DismissedBannersChangedEvent
            // and dispatched to the store.
            val event = value as MutableList<BannerType>
            OrderListContract2.Event.DismissedBannersChangedEvent(event).let(self.store::dispatch)
        }
        // access_codes.list.SwitchingObserver's kind 22, moved here.
        view.observe(viewLifecycleOwner) { value ->
            val action = value as OrderListView.UiAction?
            when (action) {
                // Banner event
                is OrderListView.UiAction.DismissBannerClickedAction -> {
                    // Only banner dismiss clicks are handled in this observer; every other view
                    // action is ignored here.
                    controller.bannerStore.dismissBanner(action.banner)
                }
                else -> Unit
            }
        }
        // Sent after every observer is attached. It is sent on each view creation, so a recreated
        // view triggers the initial event again.
        controller.input(OrderListContract.OrderListEvent.InitialEvent(flowData))
        return root
    }


    override fun onResume() {
        super.onResume()
        // Each resume marks the menu as the current ordering page in the customer settings and
        // asks the list to scroll back to the top.
        appSettings.customerSettings.orderingPage = OrderingPage.Menu
        controller.input(OrderListContract.OrderListEvent.ScrollToTopEvent)
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
