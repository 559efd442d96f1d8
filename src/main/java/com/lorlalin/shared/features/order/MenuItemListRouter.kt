/*
 * Drives navigation for the menu list activity. It swaps the list, item-details, recipe and scan
 * fragments inside the content container, and hands order summary, customer-card and main flows to
 * the activity's navigator. The mutable flowData is the shared state: the list, details and scan
 * fragments take their arguments from the flowData current when they are built, whether built
 * directly or through the inner FragmentFactoryImpl installed at construction. Output functions
 * and store providers in this package hold the router and call back into menuItemDetailsOutput,
 * showMenuItemDetails, showOrderSummary and showMenuItemList.
 */
package com.lorlalin.shared.features.order

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.commit
import androidx.navigation.navOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.LocationStateOfOrdering
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.cpg.ScanItemAndPayFragment
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotFragment
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.order.details.MenuItemDetailController
import com.lorlalin.shared.features.order.details.MenuItemDetailsFlowData
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentPlainV2
import com.lorlalin.shared.features.order.details_v2.MenuItemDetailsFragmentWithFilteringV2
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentRecipeItem
import com.lorlalin.shared.features.order.list.MenuItemListFragment
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.navigation.FlowDataForResult
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment

/**
 * flowData is a var so SelectDeliveryTimeSlotFragmentListener can swap it before the list is
 * rebuilt.
 */
class MenuItemListRouter(
    val activity: MenuItemListActivity,
    var flowData: OrderFlowData
){
    /**
     * Built from MenuItemListNavOptions, so it carries single-top launching and the fade
     * animations.
     */
    private val options = navOptions(MenuItemListNavOptions)

    val fragmentFactory = FragmentFactoryImpl()

    /**
     * Installing the factory makes the fragment manager create the list, details and scan
     * fragments with their router-bound constructor arguments whenever it instantiates them by
     * class name, as when restoring state. Fragments instantiated before this point used the
     * previous factory.
     */
    init {
        activity.supportFragmentManager.fragmentFactory = fragmentFactory
    }

    /**
     * Each of the three item-details store providers wraps this same method, so events from the
     * filtering, plain and recipe details screens are handled identically here.
     */
    fun menuItemDetailsOutput(event: MenuItemDetailController.Output) {
        val a: MenuItemListActivity = activity
        when (event) {
            is MenuItemDetailController.Output.BackEvent -> {
                // In a result-style flow the activity finishes, reporting RESULT_OK only when the
                // event asks for a result; otherwise the caller gets the RESULT_CANCELED default.
                // In other flows, back is delegated to onBackPressed.
                if (flowData is FlowDataForResult) {
                    if (event.returnResult) {
                        a.setResult(Activity.RESULT_OK)
                    }
                    a.finish()
                } else {
                    a.onBackPressed()
                }
            }
            is MenuItemDetailController.Output.RegisterCustomerCard -> {
                // With a program, registration goes straight to that program. Without one, it
                // opens the add-card flow limited to gift cards, with no forced reload.
                val flowData = event.program?.let { program ->
                    CustomerCardsFlowData.DirectRegisterCardsFlowData(program)
                } ?: run {
                    CustomerCardsFlowData.AddCustomerCardForResultFlowData(
                        types = listOf(PaymentFilterType.GIFT),
                        isForceReload = false
                    )
                }

                // The request is keyed by the runtime class of the chosen flow data, not by
                // CustomerCardsFlowData itself.
                a.router.navigate(
                    a.navigator,
                    NavigationRequest(flowData.javaClass, flowData, NavigationFlags.DefaultFlags)
                )
            }
            is MenuItemDetailController.Output.NutritionInfoOutput -> {
                throw NullPointerException("menuItemDetail")
            }
            is MenuItemDetailController.Output.Closed -> Unit
            is MenuItemDetailController.Output.Opened -> {
                // popBackStack and the following commit are both queued on the fragment manager
                // and run in that order. The top back-stack entry is popped first, and then the
                // recipe details fragment replaces the container content as a new entry.
                val fm = a.supportFragmentManager
                fm.popBackStack()
                a.supportFragmentManager.commit {
                    replace(R.id.content, MenuItemDetailsFragmentRecipeItem(
                        MenuItemDetailsRecipeStoreProvider(this@MenuItemListRouter)
                    ))
                    addToBackStack(null)
                }
            }
        }
    }

    /**
     * Opens item details over the list with shared-element transitions. For example, transitions
     * [("image", v1), ("title", v2)] yield transitionNames ["image", "title"] for the details flow
     * data, while v1 and v2 themselves are registered as shared elements in the transaction.
     */
    fun showMenuItemDetails(
        restaurantId: Int,
        menuItemId: Int,
        parentGroupId: Int,
        stateOfOrdering: LocationStateOfOrdering,
        transitions: List<Pair<String, View>>,
        isRecipeItem: Boolean
    ){
        val transitionNames = ArrayList<String>(transitions.size).apply {
            for ((transitionName, _) in transitions) add(transitionName)
        }

        // Each of the five list-mode flow data types becomes AddMenuItemFlowData with its own
        // order type and its action converted by toRedeemPointsAction; a null action stays null.
        // Any other flow data converts itself through toMenuItemDetailsFlowData.
        val withTransitionNames = when (val fd = flowData) {
            is OrderFlowData.ShowMenuItemListForQuickOrderFlowData -> {
                MenuItemDetailsFlowData.AddMenuItemFlowData(
                    restaurantId,
                    menuItemId,
                    parentGroupId,
                    fd.orderType,
                    stateOfOrdering,
                    transitionNames,
                    fd.action?.toRedeemPointsAction()
                )
            }
            is OrderFlowData.ShowMenuItemListForTakeOutFlowData -> {
                MenuItemDetailsFlowData.AddMenuItemFlowData(
                    restaurantId,
                    menuItemId,
                    parentGroupId,
                    fd.orderType,
                    stateOfOrdering,
                    transitionNames,
                    fd.action?.toRedeemPointsAction()
                )
            }
            is OrderFlowData.ShowMenuItemListForDineInOrderFlowData -> {
                MenuItemDetailsFlowData.AddMenuItemFlowData(
                    restaurantId,
                    menuItemId,
                    parentGroupId,
                    fd.orderType,
                    stateOfOrdering,
                    transitionNames,
                    fd.action?.toRedeemPointsAction()
                )
            }
            is OrderFlowData.ShowMenuItemListForDeliveryFlowData -> {
                MenuItemDetailsFlowData.AddMenuItemFlowData(
                    restaurantId,
                    menuItemId,
                    parentGroupId,
                    fd.orderType,
                    stateOfOrdering,
                    transitionNames,
                    fd.action?.toRedeemPointsAction()
                )
            }
            is OrderFlowData.ShowMenuItemListForTimeSlotOrderFlowData -> {
                MenuItemDetailsFlowData.AddMenuItemFlowData(
                    restaurantId,
                    menuItemId,
                    parentGroupId,
                    fd.orderType,
                    stateOfOrdering,
                    transitionNames,
                    fd.action?.toRedeemPointsAction()
                )
            }
            else -> flowData.toMenuItemDetailsFlowData(
                transitionNames,
            )
        }

        // Recipe items get the recipe fragment. Other items get the filtering or plain fragment,
        // depending on the app setting the factory reads.
        val fragment = if (isRecipeItem) {
            MenuItemDetailsFragmentRecipeItem(
                MenuItemDetailsRecipeStoreProvider(this@MenuItemListRouter)
            )
        } else {
            fragmentFactory.createMenuItemDetailsFragment()
        }

        activity.supportFragmentManager.commit {
            // The commit block runs immediately while the transaction is being built, so this
            // lookup sees the fragment that was in the container before this transaction executes.
            val fragmentInContainer = activity.supportFragmentManager.findFragmentById(R.id.content)

            for ((transitionName, view) in transitions) {
                addSharedElement(view, transitionName)
            }

            val limitedDetailData = withTransitionNames
            // The details flow data is handed to AppHelpers.setFlowDataArguments together with the
            // fragment before the fragment is added.
            kotlinx.coroutines.channels.AppHelpers.setFlowDataArguments(fragment, limitedDetailData)

            add(R.id.content, fragment)

            // The previous fragment is detached rather than removed: its view is torn down, but
            // the instance stays in the manager. Popping this back-stack entry removes the details
            // fragment and reattaches the previous one. When the container was empty, only the add
            // happens.
            if (fragmentInContainer != null) {
                detach(fragmentInContainer)
            }

            // As the primary navigation fragment, the details fragment takes part in back-stack
            // handling through its own child fragment manager.
            setPrimaryNavigationFragment(fragment)

            addToBackStack(null)
        }
    }

    /**
     * Replaces the container with a fresh list built from the current flowData, using the open and
     * close animations. The replacement is not added to the back stack, so back does not return to
     * the replaced screen.
     */
    fun showMenuItemList(){

        activity.supportFragmentManager.commit {
            val enter = com.lorlalin.orderon.R.anim.fragment_open_enter
            val exit = com.lorlalin.orderon.R.anim.fragment_open_exit
            val popEnter = com.lorlalin.orderon.R.anim.fragment_close_enter
            val popExit = com.lorlalin.orderon.R.anim.fragment_close_exit

            setCustomAnimations(enter, exit, popEnter, popExit)

            replace(
                R.id.content,
                MenuItemListFragment(
                    flowData.toMenuItemListFlowData(),
                    MenuItemListInputProvider(this@MenuItemListRouter),
                )
            )
        }
    }

    /**
     * With a view, the view is renamed to the menu-to-checkout transition name and a scene
     * transition is built from it; with a null view, no options bundle is sent. The request is
     * always keyed by OrderSummaryFlowData, whatever subtype data has.
     */
    fun showOrderSummary(data: OrderSummaryFlowData, view: View?) {
        val a: MenuItemListActivity = activity
        val ao = view?.let { v ->
            val name = a.getString(com.lorlalin.orderon.R.string.mgn_transition_menu_to_checkout)
            v.transitionName = name
            ActivityOptionsCompat.makeSceneTransitionAnimation(a, v, name)
        }
        a.router.navigate(
            a.navigator,
            NavigationRequest(OrderSummaryFlowData::class.java, data, NavigationFlags.DefaultFlags, ao?.toBundle()),
        )
    }

    /**
     * Builds details from flowData alone, with no transition names, and replaces the container
     * content without a back-stack entry, so back cannot bring the previous content back.
     */
    fun showEmptyMenuItemDetails(isRecipeItem: Boolean) {
        val limitedDetailData = flowData.toMenuItemDetailsFlowData(emptyList())

        val fragment = if (isRecipeItem) {
            MenuItemDetailsFragmentRecipeItem(
                MenuItemDetailsRecipeStoreProvider(this@MenuItemListRouter)
            )
        } else {
            fragmentFactory.createMenuItemDetailsFragment()
        }

        activity.supportFragmentManager.commit {
            kotlinx.coroutines.channels.AppHelpers.setFlowDataArguments(fragment, limitedDetailData)

            replace(
                R.id.content,
                fragment,
            )
        }
    }

    /**
     * As an inner class, it reads the router's flowData at the moment each fragment is created,
     * not when the factory is constructed.
     */
    inner class FragmentFactoryImpl : FragmentFactory() {
        override fun instantiate(
            classLoader: ClassLoader,
            className: String
        ): Fragment {
            // Known fragment classes are rebuilt with router-bound constructor arguments.
            // MobilePayFragment gets its no-argument constructor, and any other class goes to the
            // default factory.
            val cls = loadFragmentClass(classLoader, className)

            return when {
                cls == MenuItemListFragment::class.java -> MenuItemListFragment(
                    flowData.toMenuItemListFlowData(),
                    MenuItemListInputProvider(this@MenuItemListRouter),
                )
                cls == MenuItemDetailsFragmentWithFilteringV2::class.java -> MenuItemDetailsFragmentWithFilteringV2(
                    MenuItemDetailsFilterStoreProvider(this@MenuItemListRouter)
                )
                cls == MenuItemDetailsFragmentPlainV2::class.java -> MenuItemDetailsFragmentPlainV2(
                    MenuItemDetailsPlainStoreProvider(this@MenuItemListRouter)
                )
                cls == ScanItemAndPayFragment::class.java -> ScanItemAndPayFragment(
                    flowData.toMenuItemListFlowData(),
                    ScanItemRouterDependencies(this@MenuItemListRouter)
                )
                cls == MobilePayFragment::class.java -> MobilePayFragment()
                else -> super.instantiate(classLoader, className)
            }
        }

        // The time-slot picker (SelectDeliveryTimeSlotFlowData): the chosen slot reopens the list
        // in time-slot mode.
        fun selectDeliveryTimeSlotFragment(): Fragment =
            SelectDeliveryTimeSlotFragment(flowData.restaurantId, SelectDeliveryTimeSlotFragmentListener(this@MenuItemListRouter))

        /**
         * Builds the same scan fragment as the instantiate branch, from the current flowData.
         */
        fun scanAndPayFragment(): Fragment = ScanItemAndPayFragment(
            flowData.toMenuItemListFlowData(),
            ScanItemRouterDependencies(this@MenuItemListRouter)
        )

        /**
         * The app setting is read on every call, so a change applies to the next details fragment
         * created.
         */
        fun createMenuItemDetailsFragment(): BaseFragment {
            if (activity.appSettings.isMenuItemDetailsFilteringEnabled()) {
                return MenuItemDetailsFragmentWithFilteringV2(
                    MenuItemDetailsFilterStoreProvider(this@MenuItemListRouter)
                )
            }
            return MenuItemDetailsFragmentPlainV2(
                MenuItemDetailsPlainStoreProvider(this@MenuItemListRouter)
            )
        }
    }
}
