/*
 * Hosts the location-selection screen. It holds a menu-type selector, a toolbar and a nested
 * navigation host whose graph and start destination are picked from the SelectLocationFlowData in
 * the activity intent under "extra_flow_data". Selector effects become view model events, and the
 * view model's effects come back to handleEffect, which moves the nested NavController between the
 * pickup, delivery and curbside destinations or starts registration. SelectOrderFlowRouter builds
 * the argument bundles from the same intent extra and owns the nested NavController. Injection
 * happens in onAttach, and onCreateView must run before any router navigation, because the nav
 * host only exists once the layout is inflated.
 */
package com.lorlalin.shared.features.location.order_flow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.location.LocationListCallToActionData
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView
import com.lorlalin.shared.features.location.order_flow.selector.MenuTypeSelectorView.MenuTypeSelectorSelection
import com.lorlalin.shared.features.order.OrderCallToActionData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData
import com.lorlalin.shared.util.NavigationUtils
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import javax.inject.Inject
import app.wiring.SharedApplication

/**
 * Open so it can be subclassed; onMenuTypeSelected and setLoading are the SelectOrderFlowView
 * members overridden below.
 */
open class SelectOrderFlowFragment : BaseFragment(),
    SelectOrderFlowView {

    /**
     * Filled by the app component in onAttach and read for isDeliveryEnabled throughout, so any
     * read before onAttach throws.
     */
    @set:Inject
    lateinit var appSettings: AppSettings

    // <editor-fold desc="View Model">
    override val viewModel: BaseViewModel<SelectOrderFlowEvent, SelectOrderFlowViewState, SelectOrderFlowEffect>
        by viewModels<SelectOrderFlowViewModel>(factoryProducer = {
            SelectOrderFlowViewModelFactory(this)
        })
    // </editor-fold desc="View Model">

    // <editor-fold desc="View Helper">
    var menuTypeSelector: MenuTypeSelectorView? = null

    /**
     * Pushes a selection into the selector view, not into the view model. Does nothing while
     * menuTypeSelector is null, and returns early when the selector already reports this
     * selection, so the repeated calls from onCreateView and onViewCreated send no second event.
     */
    override fun onMenuTypeSelected(menuTypeSelectorSelection: MenuTypeSelectorView.MenuTypeSelectorSelection) {
        if (menuTypeSelector?.selectedOrderFlow == menuTypeSelectorSelection) return

        menuTypeSelector?.input?.invoke(
            MenuTypeSelectorView.MenuTypeSelectorEvent.SelectMenuTypeEvent(
                menuTypeSelectorSelection
            )
        )
    }

    /**
     * Does nothing until onCreateView has looked up the shadow view, or if the layout lacks it.
     */
    override fun setLoading(isLoading: Boolean) {
        backgroundShadow?.setVisibilityOr(View.GONE, isLoading)
    }

    // </editor-fold desc="View Helper">

    private var backgroundShadow: View? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            // 682 is the request code RequiresLoginEffect passes to navigateForResult, so this
            // branch handles the registration result. Only RESULT_OK with delivery enabled
            // switches the selector to delivery; any other result keeps the pick-up selection that
            // RequiresLoginEffect set.
            requestCode == 682 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (appSettings.isDeliveryEnabled()) {
                        onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION)
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so appSettings is ready for onCreateView and
        // onActivityResult; the app component must already exist on SharedApplication.INSTANCE.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
    }

    // <editor-fold desc="Router">
    lateinit var flowRouter: SelectOrderFlowRouter
    // </editor-fold desc="Router">

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created before the layout is inflated, which works because the router resolves its
        // NavController lazily on first use.
        flowRouter = SelectOrderFlowRouter(this)
        val rootView = inflater.inflate(R.layout.fragment_select_order_flow, container, false)


        backgroundShadow = rootView.findViewById(R.id.select_order_flow_background_shadow)

        // The cast throws if fragment_select_order_flow has no NavHostFragment under this id.
        val navHostFragment =
            childFragmentManager.findFragmentById(R.id.select_order_flow_navigator_host_fragment) as NavHostFragment
        // Inflated but not yet applied. The branches below may change its start destination before
        // setGraph, and those that do not keep the start destination declared in the navigation
        // resource.
        val navgraph = navHostFragment.navController.navInflater.inflate(
            R.navigation.select_order_flow_navigation
        )
        // <editor-fold desc="Menu Type">
        menuTypeSelector = (rootView.findViewById<View>(R.id.menu_type_selector_view) as? MenuTypeSelectorView)?.apply {
            // Selector changes reach the view model as its events.
            observe(viewLifecycleOwner) {
                onMenuTypeSelectorEffect(it)
            }
            // Rendered with the current delivery setting. menuTypeSelector must be assigned here,
            // before the flow-data branches below call onMenuTypeSelected, which reads it.
            render(MenuTypeSelectorView.MenuTypeSelectorState(appSettings.isDeliveryEnabled()))
        }
        // </editor-fold desc="Menu Type">

        rootView.findViewById<ToolbarSimple>(R.id.toolbar)?.setNavigationOnClickListener {
            //hide keyboard
            navHostFragment.view?.also { view ->
                val inputMethodManager =
                    activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
            }

            // The keyboard is hidden before going back so it does not stay up over the next
            // screen.
            activity?.onBackPressed()
        }

        // Default title. SelectDeliveryAddressFlowData replaces it below, and a MapToolbarType in
        // the flow data sets the title view afterwards.
        rootView.findViewById<ToolbarSimple>(R.id.toolbar)?.setTitle(R.string.mgn_locations_root_screen_title)

        val navController = navHostFragment.navController

        // The nullable cast turns a missing extra into null, which falls to the else branch below.
        // It throws if the extra is some other FlowData type.
        val data = activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData?

        var orderType: OrderType? = null

        // Every path through this when calls setGraph exactly once, so the nested graph is always
        // set by the end of onCreateView.
        when (data) {
            is SelectLocationFlowData.ReturnSelectedLocationFlowData -> {
                // With delivery disabled the requested type is ignored. For example, DeliveryOrder
                // becomes TakeOutOrder, so the pick-up selection and pickup_order_flow_dest are
                // used instead.
                orderType = if (appSettings.isDeliveryEnabled()) data.orderType else OrderType.TakeOutOrder
                when (orderType) {
                    OrderType.DeliveryOrder -> {
                        onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION)

                        // The start destination is changed before setGraph, which applies the
                        // graph as it stands at that call.
                        navgraph.setStartDestination(R.id.location_delivery_dest)
                        val arguments =
                            flowRouter.createDeliveryArguments()
                        navController.setGraph(navgraph, arguments)
                    }
                    OrderType.TakeOutOrder -> {
                        onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION)

                        navgraph.setStartDestination(R.id.pickup_order_flow_dest)

                        navController.setGraph(navgraph, flowRouter.createPickupArguments())
                    }
                    else -> {
                        // Any other order type keeps the resource's default start destination but
                        // still gets pickup arguments.
                        navController.setGraph(navgraph, flowRouter.createPickupArguments())
                    }
                }
            }
            is SelectLocationFlowData.LocationCallToActionFlowData -> {
                val callToActionData = data
                // A separate graph instance is inflated from the same resource for this branch;
                // navgraph is not used here.
                val callToActionGraph = navHostFragment.navController.navInflater.inflate(
                    R.navigation.select_order_flow_navigation
                )

                // Same forcing to TakeOutOrder as above when delivery is disabled.
                orderType = if (appSettings.isDeliveryEnabled()) callToActionData.orderType else OrderType.TakeOutOrder
                when (orderType) {
                    OrderType.DeliveryOrder -> {
                        onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION)

                        callToActionGraph.setStartDestination(R.id.location_delivery_dest)
                        val arguments =
                            flowRouter.createDeliveryArguments()
                        navController.setGraph(callToActionGraph, arguments)
                    }
                    OrderType.TakeOutOrder -> {
                        onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION)

                        callToActionGraph.setStartDestination(R.id.pickup_order_flow_dest)

                        navController.setGraph(callToActionGraph, flowRouter.createPickupArguments())

                        // After the nested graph is set, ProceedToOrderListData also opens the
                        // order flow. LocationListData and any other data stop at the pickup
                        // screen.
                        when (val dataInner = callToActionData.data) {
                            is LocationListCallToActionData.LocationListData -> {
                            }
                            is LocationListCallToActionData.ProceedToOrderListData -> {
                                val locationDomain = dataInner.location
                                val orderAction: OrderCallToActionData =
                                    LocationListCallToActionData.OrderCallToActionMapper.toOrderAction(callToActionData.data)
                                // The order type here is the pickup type of this branch, which
                                // may have been forced above.
                                val callToActionFlowData = OrderFlowData.OrderCallToActionFlowData(
                                    locationDomain.id,
                                    OrderType.TakeOutOrder,
                                    locationDomain,
                                    orderAction
                                )

                                // Leaves this screen through the fragment's app router and
                                // navigator with default flags, not through the nested
                                // NavController.
                                router.navigate(
                                    navigator,
                                    NavigationRequest(
                                        OrderFlowData.OrderCallToActionFlowData::class.java,
                                        callToActionFlowData,
                                        NavigationFlags.DefaultFlags
                                    )
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    else -> {
                        navController.setGraph(callToActionGraph, flowRouter.createPickupArguments())
                    }
                }
            }
            is SelectLocationFlowData.SelectDeliveryAddressFlowData -> {
                // Delivery-address management retitles the toolbar and hides the selector so the
                // type cannot be switched. With delivery disabled, the graph keeps its default
                // start destination and gets pickup arguments.
                if (appSettings.isDeliveryEnabled()) {
                    rootView.findViewById<ToolbarSimple>(R.id.toolbar)?.setTitle(R.string.mgn_side_menu_item_delivery_addresses)
                    rootView.findViewById<View>(R.id.menu_type_selector_view)?.setGone()

                    onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION)

                    navgraph.setStartDestination(R.id.location_delivery_dest)
                    val arguments =
                        flowRouter.createDeliveryArguments()
                    navController.setGraph(navgraph, arguments)
                } else {
                    navController.setGraph(navgraph, flowRouter.createPickupArguments())
                }
            }
            else -> {
                // Covers a null extra and any SelectLocationFlowData subtype not matched above.
                navController.setGraph(navgraph, flowRouter.createPickupArguments())
            }
        }

        rootView.findViewById<Toolbar>(R.id.toolbar)?.apply {
            // The intent extra is read again. Only a ReturnSelectedLocationFlowData whose
            // additionalData is a MapToolbarType customises the toolbar; any other value leaves it
            // unchanged.
            val flowData = activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData?
            val additionalData = if (flowData is SelectLocationFlowData.ReturnSelectedLocationFlowData) {
                flowData.additionalData as? MapToolbarType
            } else {
                null
            }

            // Runs after the titles set above, so a MapToolbarType overrides the title view's text
            // and the back arrow image.
            if (additionalData != null) {
                findViewById<TextView>(com.lorlalin.orderon.R.id.title)?.text = getString(additionalData.titleResId)
                findViewById<ImageView>(R.id.back_arrow)?.setImageResource(additionalData.iconResId)
            }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // <editor-fold desc="ViewModel observing">
        viewModel.viewState.observe(viewLifecycleOwner, ::render)
        // Effects are observed with the view lifecycle, so handleEffect, and flowRouter's
        // NavController with it, is only used while the view exists.
        viewModel.effects.observe(viewLifecycleOwner, ::handleEffect)
        // <editor-fold desc="ViewModel observing">

        val flowData = activity?.intent?.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData?
        if (flowData is SelectLocationFlowData.ReturnSelectedLocationFlowData) {
            // Repeats the onCreateView selection for ReturnSelectedLocationFlowData, with the same
            // forcing to TakeOutOrder. The guard in onMenuTypeSelected skips it when the selector
            // already holds that selection, and any other order type or flow data selects nothing
            // here.
            val orderType = if (appSettings.isDeliveryEnabled()) flowData.orderType else OrderType.TakeOutOrder
            when (orderType) {
                OrderType.DeliveryOrder -> {
                    onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.DELIVERY_SELECTION)
                }
                OrderType.TakeOutOrder -> {
                    onMenuTypeSelected(MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION)
                }
                else -> {
                }
            }
        }
    }

    // <editor-fold desc="Observers">
    // The selector's effects, the view model's state and its effects (moved as written from the
    // merged access_codes add/SwitchingObserver 14, list/EffectObserver 16 and
    // list/SwitchingObserver 12).
    private fun onMenuTypeSelectorEffect(t: MenuTypeSelectorView.MenuTypeSelectorEffect) {
        // Only OnMenuTypeSelectedEvent is acted on. Each selection maps to one fixed view model
        // event, and any other selection value is ignored.
        if (t is MenuTypeSelectorView.MenuTypeSelectorEffect.OnMenuTypeSelectedEvent) {
            when (t.menuTypeSelection) {
                MenuTypeSelectorSelection.PICK_UP_SELECTION -> viewModel.handleEvent(SelectOrderFlowEvent.DismissClicked)
                MenuTypeSelectorSelection.DELIVERY_SELECTION -> viewModel.handleEvent(
                    SelectOrderFlowEvent.ScreenLoaded)
                MenuTypeSelectorSelection.CURBSIDE_SELECTION -> viewModel.handleEvent(
                    SelectOrderFlowEvent.CloseClicked)
                else -> {}
            }
        }
    }

    private fun render(value: SelectOrderFlowViewState?) {
        // A null state is ignored. Loading is shown through showLoading and hideLoading, not
        // through setLoading.
        val state = value ?: return
        if (state.isLoading) showLoading() else hideLoading()
    }

    private fun handleEffect(value: SelectOrderFlowEffect?) {
        // A null effect and any effect not listed fall to else and do nothing. Every navigation
        // effect uses the nested NavController owned by flowRouter, so it needs onCreateView to
        // have run.
        when (value) {
            SelectOrderFlowEffect.DismissEffect -> {
                val router = flowRouter
                // Moves the nested host to the pickup destination, with pickup arguments rebuilt
                // from the intent at this moment.
                NavigationUtils.navigate(
                    router.navController,
                    R.id.pickup_order_flow_dest,
                    router.flowArguments(),
                    null,
                )
            }
            SelectOrderFlowEffect.HasCustomerEffect -> {
                val router = flowRouter
                val arguments = router.deliveryArguments()
                val navController = router.navController
                // Example: if pickup_order_flow_dest is current and delivery is on the back stack,
                // popBackStack returns true and nothing else runs. If delivery is absent,
                // popBackStack returns false and delivery is opened with fresh delivery arguments.
                // If delivery is already current, the condition is false and nothing happens.
                val destination = navController.currentDestination
                // Go back to the delivery screen if it is already current or on the back stack
                if ((destination == null || destination.id != R.id.location_delivery_dest) &&
                    !navController.popBackStack(R.id.location_delivery_dest, false)
                ) {
                    navController.navigate(R.id.location_delivery_dest, arguments, null)
                }
            }
            SelectOrderFlowEffect.CloseEffect -> {
                val router = flowRouter
                // The curbside destination also gets the pickup arguments, because flowArguments
                // returns createPickupArguments.
                NavigationUtils.navigate(
                    router.navController,
                    R.id.curbside_order_flow,
                    router.flowArguments(),
                    null,
                )
            }
            SelectOrderFlowEffect.RequiresLoginEffect -> {
                // The selector is reset to pick-up before registration starts. A successful result
                // later reselects delivery in onActivityResult when delivery is enabled.
                val selection = MenuTypeSelectorView.MenuTypeSelectorSelection.PICK_UP_SELECTION
                val menuTypeSelectorView = menuTypeSelector
                if (menuTypeSelectorView != null) {
                    menuTypeSelectorView.input(MenuTypeSelectorView.MenuTypeSelectorEvent.SelectMenuTypeEvent(selection))
                }
                val baseFragment = flowRouter.fragment
                val navigationRouter = baseFragment.router
                // flowRouter.fragment is this fragment, as passed at construction. Registration
                // starts for result with request code 682, the code onActivityResult checks.
                NavigationRequest(
                    flowClass = RegistrationWithResultFlowData::class.java,
                    flowData =
                        RegistrationWithResultFlowData(
                            notificationMessage = baseFragment.getString(R.string.mgn_msg_please_sign_up_to_proceed),
                        ),
                ).also { navigationRequest ->
                    navigationRouter.navigateForResult(
                        delegate = baseFragment.navigator,
                        requestCode = 682,
                        request = navigationRequest,
                    )
                }
            }
            is SelectOrderFlowEffect.ErrorEffect -> {
                showToast(value.errorMsg)
            }
            else -> Unit
        }
    }
    // </editor-fold desc="Observers">
}
