/*
 * A home screen fragment that puts a toolbar with a navigation drawer around a controller-driven
 * layout and turns every controller Output into a navigation request, a dialog or a web view.
 * onAttach injects dependencies, onCreateView inflates the layout, fills binding and homeRouter
 * and links the drawer toggle to the nav host, and onViewCreated hands view adapters to the
 * controller. The controller is built lazily with output() as its listOutput callback, so results
 * flow back into the large when block. binding and homeRouter are lateinit and set in
 * onCreateView, so output(), onActivityResult and closeDrawerIfOpen all depend on that call having
 * run.
 */
package com.lorlalin.campus.features.landing.home

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import androidx.core.os.bundleOf
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnActivity
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.views.CampusBaseCampusViewImpl
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.features.access_codes.add.AccessCodesFlowData
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeDialog
import com.lorlalin.shared.features.brands.BrandListFlowData
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierFlowData
import com.lorlalin.shared.features.grab_and_go.GrabAndGoActivity
import com.lorlalin.shared.features.help.contact.HelpContactNavigator
import com.lorlalin.shared.features.history.HistoryFlowData
import com.lorlalin.shared.features.landing.home.HomeController
import com.lorlalin.shared.features.landing.home.HomeController.Output
import com.lorlalin.shared.features.landing.home.HomeFragment
import com.lorlalin.shared.features.landing.home.HomeViewModel
import com.lorlalin.shared.features.landing.home.campus.HomeCampusViewModel
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.landing.home.view.CheckInReminderViewImpl
import com.lorlalin.shared.features.landing.home.view.DynamicQuickAccessButtonsViewImpl
import com.lorlalin.shared.features.landing.home.view.GuestView
import com.lorlalin.shared.features.landing.home.view.GuestViewPart
import com.lorlalin.shared.features.landing.home.view.GreetingsMessageView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageViewImpl
import com.lorlalin.shared.features.landing.home.view.OrderNowView.OrderNowViewImpl
import com.lorlalin.shared.features.landing.home.view.SnackbarVisibilityViewImpl
import com.lorlalin.shared.features.landing.view.NavigationDrawerPart
import com.lorlalin.shared.features.landing.view.NavigationDrawerView
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.order_type.OrderTypeSelection
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.permissions.PermissionDialog
import com.lorlalin.shared.features.profile.ProfileFlowData
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.GraphicResourceView
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.PriceFormatter
import com.lorlalin.shared.util.toCardFilters
import app.wiring.createDepthMessageDialog
import app.wiring.SharedApplication
import extensions.toBundle
import app.di3.AppComponentApplication
import javax.inject.Inject
import timber.log.Timber

/**
 * Implements the access code listener so that codes added through the dialog opened by the
 * AddAccessCode output send a retry input into the same controller.
 */
class CustomHomeFragment : HomeFragment(), AddAccessCodeDialog.AccessCodesListener {
    @Inject
    lateinit var currentBrandStorage: CurrentBrandStorage

    @Inject
    lateinit var configHelpRouter: HelpContactNavigator

    @Inject
    lateinit var permissionManager: PermissionManager

    /**
     * Assigned in onCreateView from the inflated root; closeDrawerIfOpen and onViewCreated read
     * it, so neither may run before the view exists.
     */
    lateinit var binding: ViewHolder
    /**
     * Created in onCreateView; nearly every branch of output() and onActivityResult reads it, so
     * an output delivered before onCreateView would throw.
     */
    lateinit var homeRouter: HomeNavigator

    @Inject
    lateinit var priceFormatter: PriceFormatter

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * The added codes are not inspected; the controller only receives OnRetryClicked.
     */
    override fun onAccessCodesAdded(codes: List<AccessCode>) {
        controller.input(HomeController.Input.OnRetryClicked)
    }

    /**
     * Both view models are scoped to this fragment through factories that receive the fragment;
     * the controller gets both, but only homeViewModel is exposed to the base class.
     */
    private val homeViewModel: HomeViewModel by viewModels { HomeViewModelFactory(this) }
    private val campusViewModel: HomeCampusViewModel by viewModels { HomeCampusViewModelFactory(this) }

    /**
     * If the drawer was open, the block is dropped rather than run: the call only closes the
     * drawer. If it was closed, the block runs at once.
     */
    override fun runAfterDismiss(block: () -> Unit) {
        if (!closeDrawerIfOpen()) {
            block()
        }
    }

    /**
     * Returns true only when the start-edge drawer was open and closeDrawers was called; the
     * CloseDrawer output calls this and ignores the result.
     */
    fun closeDrawerIfOpen(): Boolean =
        binding.drawerLayout.let { drawerLayout ->
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers()
                true
            } else {
                false
            }
        }

    /**
     * Each view is looked up by id on first access and cached. currentCampusButton and
     * currentCampusLabel use "= lazy" rather than "by lazy", so they are Lazy objects and callers
     * must read .value.
     */
    class ViewHolder(val root: View) {
        val toolbar by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
        val drawerNavigationView by lazy { root.findViewById<NavigationDrawerPart>(R.id.drawer_navigation_view) }
        val guestView by lazy { root.findViewById<GuestViewPart>(R.id.guest_view) }
        val quickAccess by lazy { root.findViewById<LinearLayout>(R.id.quick_access) }
        val coordinatorLayout by lazy { root.findViewById<View>(R.id.coordinator_layout) }
        val currentCampusButton = lazy { root.findViewById<Button>(R.id.current_campus_button) }

        val orderNow by lazy { root.findViewById<Button>(R.id.order_now) }
        val currentCampusLabel = lazy { root.findViewById<TextView>(R.id.current_campus_label) }
        val greetings by lazy { root.findViewById<TextView>(R.id.greetings) }
        val drawerLayout: DrawerLayout by lazy { root.findViewById<DrawerLayout>(R.id.drawer_layout) }
    }

    /**
     * The base HomeFragment sees only homeViewModel through this getter.
     */
    override val viewModel: BaseViewModel<*, *, *>
        get() = homeViewModel

    /**
     * Request code 1 with RESULT_OK opens payment methods. 101 is the code passed to
     * navigateForResult in the GotoAddNewPaymentCard branch, so a card added there leads on to
     * rewards. Any other code or result does nothing beyond the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Read before the request code is checked, so homeRouter must already be set whenever any
        // result arrives.
        val nc = homeRouter.navController
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                nc.navigate(R.id.action_payment_methods_dest, Bundle(), null)
            }
        } else if (requestCode == 101) {
            // 101 is the request code of adding a customer card from the home screen
            if (resultCode == Activity.RESULT_OK) {
                nc.navigate(R.id.action_rewards_and_offers_with_card, Bundle(), null)
            }
        }
    }


    /**
     * Created on first access, which is the HomeNavigator construction in onCreateView. At that
     * point the activity must be a MainActivity or the cast throws, and the injected fields must
     * already be set because the Dependencies object copies them when it is created.
     */
    val controller: CustomHomeControllerImpl by lazy {
        CustomHomeControllerImpl(
            homeViewModel,
            campusViewModel,
            (activity as MainActivity).viewModel,
            object : HomeController.Dependencies {
                // Routes every Output the controller emits into output() below.
                override val listOutput: (Output) -> Unit = this@CustomHomeFragment::output
                // Captured once when the controller is built, so the fragment must already be
                // attached at that point.
                override val resources: Resources = this@CustomHomeFragment.resources
                val priceFormatter: PriceFormatter = this@CustomHomeFragment.priceFormatter
                override val appSettings: AppSettings = this@CustomHomeFragment.appSettings
            }
        )
    }

    /**
     * Dispatches each Output to a navigation target. Outputs that reuse another case call output()
     * recursively instead of duplicating the code.
     */
    private fun output(output: Output) {
        when (output) {
            // Sign-up and sign-in share one registration flow whose nextFlowData is
            // ShowHomeFlowData.
            Output.GotoSignUp, Output.GotoSignIn -> {
                val flowData = RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData(
                    nextFlowData = MainFlowData.ShowHomeFlowData
                )
                val fragment = homeRouter.fragment
                fragment.router.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData::class.java,
                        flowData,
                        NavigationFlags.DefaultFlags
                    )
                )
            }
            Output.GotoSendGift ->
                homeRouter.navController.navigate(R.id.action_home_dest_to_send_gift_card, Bundle(), null)
            is Output.HistoryEvent -> {
                val settings = homeRouter.appSettings
                // Picks the history flow from two flags. With toFavoriteOrders and
                // isOrderFavorites both true it builds ShowFavoritesOrdersFlowData(true); with
                // only isOrderFavorites true it builds ShowFavoritesOrdersFlowData(false); with
                // isOrderFavorites false it builds ShowAllOrdersFlowData(false), whatever
                // toFavoriteOrders is. Settings come from homeRouter, not from the injected
                // appSettings field.
                val flowData: Parcelable = HistoryFlowData.ShowFavoritesOrdersFlowData(true)
                    .takeIf { output.toFavoriteOrders && settings.isOrderFavorites }
                    ?: HistoryFlowData.ShowFavoritesOrdersFlowData(false).takeIf { settings.isOrderFavorites }
                    ?: HistoryFlowData.ShowAllOrdersFlowData(false)
                val bundle = Bundle()
                // The flow data goes under "extra_flow_data", the same key the scan-and-earn
                // bundles below use.
                bundle.putParcelable("extra_flow_data", flowData)
                homeRouter.navController.navigate(R.id.order_history_dest, bundle, homeRouter.navOptions)
            }
            // The drawer's order history and locations items (the names the drawer mapping emits).
            Output.GotoTracking -> output(Output.HistoryEvent(false, false))
            // Reuses the location picker branch directly below.
            Output.GotoStore -> output(Output.ShowLocationPicker)
            // Sends the ReturnSelectedLocationFlowData class with null data; the scan-and-pay
            // chooser further down sends the same class with ScanAndPayOrder instead.
            Output.ShowLocationPicker -> {
                val fragment = homeRouter.fragment
                fragment.router.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        SelectLocationFlowData.ReturnSelectedLocationFlowData::class.java,
                        null,
                        NavigationFlags.DefaultFlags
                    )
                )
            }
            is Output.GotoGrabAndGoEvent -> {
                val brand = output.selectedBrand
                // A selected brand gives the brand-specific start flow; a null brand gives the
                // plain StartGrabAndGoFlowData object. The request class is the runtime class of
                // whichever was chosen.
                val flowData: GrabAndGoActivity.GrabAndGoFlowData? = if (brand != null) {
                    GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoWithBrandFlowData(brand)
                } else {
                    GrabAndGoActivity.GrabAndGoFlowData.StartGrabAndGoFlowData
                }
                val fragment = homeRouter.fragment
                fragment.router.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        flowData?.javaClass ?: GrabAndGoActivity.GrabAndGoFlowData::class.java,
                        flowData,
                        NavigationFlags.DefaultFlags
                    )
                )
            }
            is Output.OrderNowAtLocationEvent -> {
                val location = output.location
                // With exactly one available order type it goes straight to that type's order
                // flow. With two or more it opens the order type selection screen for the
                // location. With none, nothing happens.
                val selections = OrderTypeSelection.availableOrderTypes(location)
                if (selections.size == 1) {
                    val flowData = selections.first().toOrderFlowData(location)
                    val fragment = homeRouter.fragment
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(flowData?.javaClass ?: FlowData::class.java, flowData, NavigationFlags.DefaultFlags)
                    )
                } else if (selections.isNotEmpty()) {
                    val bundle = SelectOrderTypeByLocationFlowData.SelectOrderTypeAndProceedToOrderFlowData(location)
                        .toBundle()
                    homeRouter.navController.navigate(R.id.action_select_order_flow, bundle, null)
                }
            }
            is Output.GotoMyOrder -> {
                val basket = output.basket
                // The !! throws if the basket has no order type. Delivery also requires the value
                // read into deliveryAddressId to be non-null, as its !! below shows.
                val orderType = basket.orderType!!
                val locationId = basket.location.id
                val deliveryAddressId = basket.partySize
                val isCurbsidePickup = basket.curbsideData != null
                val flowData: FlowData? = when (orderType) {
                    OrderType.DeliveryOrder ->
                        OrderSummaryFlowData.DeliveryOrderSummaryFlowData(locationId, deliveryAddressId!!, orderType, null)
                    OrderType.TakeOutOrder ->
                        OrderSummaryFlowData.TakeOutOrderSummaryFlowData(locationId, orderType, isCurbsidePickup)
                    OrderType.ScanAndPayOrder -> OrderSummaryFlowData.ScanItemAndPayFlowData(locationId)
                    OrderType.TimeSlotOrder -> OrderSummaryFlowData.TimeSlotOrderFlowData(locationId)
                    OrderType.InRestaurantQuickOrder -> OrderSummaryFlowData.QuickOrderSummaryFlowData(locationId)
                    // A table order basket without tableOrder data yields null here, so the null
                    // check below skips navigation entirely.
                    OrderType.InRestaurantTableOrder -> basket.tableOrder?.let { tableOrder ->
                        OrderSummaryFlowData.DineInScanOrderSummaryFlowData(
                            locationId,
                            OrderType.InRestaurantTableOrder,
                            tableOrder
                        )
                    }
                    OrderType.SelfCheckoutOrder -> throw NotImplementedError("Not implemented")
                }
                // Only a non-null flow data leads to navigation; this matters only for the table
                // order case.
                if (flowData != null) {
                    val fragment = homeRouter.fragment
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(flowData.javaClass, flowData, NavigationFlags.DefaultFlags)
                    )
                }
            }
            Output.ReferFriend ->
                homeRouter.navController.navigate(R.id.action_refer_friend, Bundle(), null)
            is Output.UserProfileEvent, Output.GotoAccount -> {
                val flow = ProfileFlowData.entryPoint
                val fragment = homeRouter.fragment
                fragment.router.navigate(
                    fragment.navigator,
                    NavigationRequest(ProfileFlowData.ProfileEntryPointFlow::class.java, flow, NavigationFlags.DefaultFlags)
                )
            }
            // The returned boolean is ignored; when the drawer is already closed this does
            // nothing.
            Output.CloseDrawer -> closeDrawerIfOpen()
            is Output.PaymentMethodEvent ->
                homeRouter.navController.navigate(R.id.action_payment_methods_dest, Bundle(), null)
            // Same destination and ScanCheckFlowData argument as the EarnRewards case further
            // down.
            Output.ScanAndEarn ->
                homeRouter.navController.navigate(R.id.action_scan_and_earn, bundleOf("extra_flow_data" to ScanAndEarnActivity.ScanAndEarnFlowData.ScanCheckFlowData), null)
            Output.GotoLoyaltyAndGift ->
                homeRouter.navController.navigate(R.id.action_loyalty_and_gift, Bundle(), null)
            Output.DeliveryAddresses ->
                homeRouter.navController.navigate(R.id.action_delivery_addresses, Bundle(), null)
            is Output.OpenTermsOfUse -> output.url?.let { url ->
                homeRouter.openWebView(
                    WebViewActivity.WebViewFlow.TermsAndConditions(url, R.string.mgn_side_menu_item_legal_stuff)
                )
            }
            is Output.OpenPrivacyPolicy -> output.url?.let { url ->
                homeRouter.openWebView(
                    WebViewActivity.WebViewFlow.PrivacyPolicy(url, R.string.mgn_android_label_side_menu_privacy_policy)
                )
            }
            is Output.DiningWebsiteEvent -> output.url?.let { url ->
                homeRouter.openWebView(
                    WebViewActivity.WebViewFlow.DiningWebsite(url, R.string.mgn_android_label_side_menu_dining_website)
                )
            }
            Output.SelectDeliveryType ->
                homeRouter.navController.navigate(R.id.action_home_dest_to_delivery_type_select_dest, Bundle(), null)
            Output.GotoFavorites ->
                homeRouter.navController.navigate(R.id.action_favorite_items_fragment, Bundle(), null)
            Output.GotoInbox ->
                homeRouter.navController.navigate(R.id.action_inbox_list_fragment, Bundle(), null)
            is Output.OpenContactUs -> {
                val fragment = homeRouter.fragment
                homeRouter.helpRouter.navigate(homeRouter.navController, fragment.router, fragment.navigator)
            }
            is Output.SelectCampusEvent -> {
                // Both controller flags are passed straight into BrandListFlowData for the campus
                // selection destination.
                val flowData = BrandListFlowData(output.selectionRequired, output.proceedWithOrderFlow)
                homeRouter.navController.navigate(ActionSelectCampusDirections(flowData))
            }
            is Output.ShowClosestBrandSuggestionEvent -> {
                // The brand name is trimmed before it goes into the message. The dialog inflates a
                // checkbox layout, and both buttons are set after create(), each with a listener
                // that holds the dialog, the router and the suggested brand.
                val closestBrand = output.closestBrand
                val context = homeRouter.context
                val dialog = MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.mgn_home_label_closest_campus_suggestion_dialog_title)
                    .setMessage(
                        context.getString(
                            R.string.mgn_home_label_closest_campus_suggestion_dialog_message,
                            closestBrand.name.trim()
                        )
                    )
                    .setView(R.layout.layout_alert_dialog_checkbox)
                    .create()
                dialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.mgn_home_label_closest_campus_suggestion_dialog_confirm_button),
                    ClosestBrandConfirmListener(dialog, homeRouter, closestBrand)
                )
                dialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    context.getString(R.string.mgn_home_label_closest_campus_suggestion_dialog_cancel_button),
                    ClosestBrandDismissListener(dialog, homeRouter, closestBrand)
                )
                // Attached before show() so the listener is in place when the dialog is first
                // displayed.
                dialog.setOnShowListener(DoNotAskAgainDialogListener(dialog))
                dialog.show()
            }
            Output.ShowPermissionRationale -> {
                val fragment = homeRouter.fragment
                // Asks for fine location only; the remaining arguments are passed positionally as
                // they stand.
                val params = PermissionDialog.Params(
                    fragment.getString(R.string.mgn_home_label_location_permission_dialog_title),
                    fragment.getString(R.string.mgn_home_label_location_permission_dialog_message),
                    arrayOf("android.permission.ACCESS_FINE_LOCATION"),
                    GraphicResourceView.GraphicResourceType.LOCATIONS,
                    0,
                    fragment.getString(R.string.mgn_button_continue),
                    null,
                    true
                )
                val dialog = SharedApplication.INSTANCE.dialogFactory.createPermissionDialog(params)
                // The callback is set before the dialog is shown so it receives the dialog's
                // result.
                dialog.setListener(PermissionDialogCallback(homeRouter, dialog))
                dialog.show(fragment.childFragmentManager)
            }
            is Output.ShowLocationInfoEvent -> {
                val navController = homeRouter.navController
                val bundle = Bundle()
                // The location id travels as an Int under "locationId".
                bundle.putInt("locationId", output.locationId)
                navController.navigate(R.id.action_location_details_dest, bundle, null)
            }
            is Output.ShowScanItemAndPayEvent -> {
                val flowData = OrderFlowData.ScanAndPayFlowData(output.locationId, output.locationName)
                val fragment = homeRouter.fragment
                fragment.router.navigate(
                    fragment.navigator,
                    NavigationRequest(OrderFlowData.ScanAndPayFlowData::class.java, flowData, NavigationFlags.DefaultFlags)
                )
            }
            is Output.GotoChooseScanAndPayLocationEvent -> {
                val fragment = homeRouter.fragment
                val navigator = fragment.router
                // Unlike the generic location picker, this request carries ScanAndPayOrder as its
                // order type.
                val flowData = SelectLocationFlowData.ReturnSelectedLocationFlowData(OrderType.ScanAndPayOrder)
                navigator.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        SelectLocationFlowData.ReturnSelectedLocationFlowData::class.java,
                        flowData,
                        NavigationFlags.DefaultFlags
                    )
                )
            }
            is Output.OpenFaq ->
                homeRouter.navController.navigate(R.id.action_faq_dest, Bundle(), null)
            Output.GotoMobilePay ->
                homeRouter.navController.navigate(R.id.action_mobile_pay, Bundle(), null)
            is Output.ShowDepthMessagesEffect -> {
                val fragment = homeRouter.fragment
                // The dialog factory comes from the application singleton and is shown in
                // homeRouter.fragment's child manager.
                val dialog = SharedApplication.INSTANCE.dialogFactory.createDepthMessageDialog(output.depthMessages)
                dialog.show(fragment.childFragmentManager)
            }
            is Output.GotoAddCustomerCardEffect -> {
                val fragment = homeRouter.fragment
                val navigator = fragment.router
                val flowData = CustomerCardsFlowData.ViewCustomerCardsFlowData(output.programs, output.customerCards)
                navigator.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        CustomerCardsFlowData.ViewCustomerCardsFlowData::class.java,
                        flowData,
                        NavigationFlags.DefaultFlags
                    )
                )
            }
            is Output.EarnRewards ->
                homeRouter.navController.navigate(R.id.action_scan_and_earn, bundleOf("extra_flow_data" to ScanAndEarnActivity.ScanAndEarnFlowData.ScanCheckFlowData), null)
            Output.BuyGiftCard ->
                homeRouter.navController.navigate(R.id.action_home_dest_to_send_gift_card, Bundle(), null)
            is Output.AddAccessCode -> {
                val fragment = homeRouter.fragment
                val dialog = AddAccessCodeDialog()
                // Arguments come from the shared AddAccessCodeFlowData instance; the dialog is
                // shown under the fixed tag "AddAccessCodeDialog".
                dialog.arguments = AccessCodesFlowData.AddAccessCodeFlowData.instance.toBundle()
                dialog.show(fragment.childFragmentManager, "AddAccessCodeDialog")
            }
            Output.GotoRewards ->
                homeRouter.navController.navigate(R.id.action_rewards_and_offers_with_card, Bundle(), null)
            is Output.GotoAddNewPaymentCard -> {
                val fragment = homeRouter.fragment
                val navigator = fragment.router
                // The payment filter type is turned into card filters; the request is made for
                // result with code 101, which onActivityResult handles.
                val flowData = CustomerCardsFlowData.AddCustomerCardForResultFlowData(
                    output.paymentFilterType.toCardFilters(),
                    false
                )
                navigator.navigateForResult(
                    fragment.navigator,
                    101,
                    NavigationRequest(CustomerCardsFlowData.AddCustomerCardForResultFlowData::class.java, flowData)
                )
            }
            is Output.GotoLocationIdentifierOutput -> {
                val flowData = LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData(
                    output.orderType,
                    null
                )
                val fragment = homeRouter.fragment
                val navigator = fragment.router
                // This is the only request here that uses custom flags, passing
                // FLAG_ACTIVITY_NO_ANIMATION instead of DefaultFlags.
                navigator.navigate(
                    fragment.navigator,
                    NavigationRequest(
                        LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData::class.java,
                        flowData,
                        NavigationFlags.Custom(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    )
                )
            }
            // Unlike the other dialogs, this one uses this fragment's own childFragmentManager
            // rather than homeRouter.fragment.
            Output.ShowTermsPrompt ->
                AcceptTermsAndConditionsDialog.newInstance()
                    .show(childFragmentManager, "AcceptTermsAndConditionsDialogTag")
            // Any Output not listed falls through to the else branch and is ignored.
            Output.AskNotificationsPermission -> askToAllowNotifications()
            else -> Unit
        }
    }

    /**
     * Requests nothing when detached or below API 33, since notification permission is only
     * requested at runtime from TIRAMISU on. Both callbacks are empty, so the outcome is not acted
     * on here.
     */
    private fun askToAllowNotifications() {
        activity?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionManager.requestPermissions(
                    arrayOf("android.permission.POST_NOTIFICATIONS"),
                    this,
                    {},
                    {}
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        requireActivity().application.let { application ->
            (application as AppComponentApplication).appComponent.injectHomeFragment(this)
        }
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, as a fragment's onCreateView requires; the container adds
        // the view later.
        val root = inflater.inflate(R.layout.fragment_custom_home, container, false)
        binding = ViewHolder(root)

        // Creating the navigator forces the lazy controller to be built here.
        homeRouter = HomeNavigator(this, controller, configHelpRouter)
        // A local copy of the freshly set binding, used throughout the apply block below.
        val binding = binding
        // The nav host is looked up in the activity's fragment manager. When it is missing, the
        // toolbar and drawer setup is skipped but the view is still returned.
        val navHostFragment =
            requireActivity()
                .supportFragmentManager
                .findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment?
        if (null != navHostFragment) {
            val navController = navHostFragment.navController

            (activity as MainActivity).apply {
                setSupportActionBar(binding.toolbar)
                // Both 0 arguments are the content description resource ids for open and close.
                val drawerToggle = ActionBarDrawerToggle(
                    requireActivity(),
                    binding.drawerLayout,
                    binding.toolbar,
                    0,
                    0
                )
                drawerToggle.run {
                    // The custom drawable is set as the home indicator while the arrow drawable is
                    // configured below.
                    setHomeAsUpIndicator(R.drawable.ic_drawer_toggle)
                    // The arrow drawable is kept invisible
                    drawerArrowDrawable = DrawerArrowDrawable(requireContext()).apply {
                        // Spin is turned off and the direction fixed to left, so the arrow does
                        // not rotate while the drawer slides.
                        alpha = 0
                        isSpinEnabled = false
                        direction = DrawerArrowDrawable.ARROW_DIRECTION_LEFT
                    }
                    // Registering the toggle as a drawer listener lets it follow open and close
                    // events.
                    binding.drawerLayout.addDrawerListener(this)
                }

                supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                    setHomeButtonEnabled(true)
                    setDisplayShowHomeEnabled(true)
                }

                // Called after the action bar is configured so the indicator matches the drawer's
                // current state.
                drawerToggle.syncState()
                // Drawer menu selections now drive the activity's nav controller.
                binding.drawerNavigationView.setupWithNavController(navController)
            }
        }
        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets permissionManager finish the notification request made in
        // askToAllowNotifications.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first one after the view is created.
        controller.input(HomeController.Input.OnScreenResumed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each widget is wrapped in the adapter the controller expects. The three snackbars are
        // indefinite and anchored to the Order Now button, so they sit above it rather than over
        // it.
        controller.onViewCreated(
            viewLifecycleOwner,
            NavigationDrawerView.NavigationDrawerViewImpl(binding.drawerNavigationView),
            OrderNowViewImpl(binding.root),
            GuestView.Impl(binding.guestView),
            DynamicQuickAccessButtonsViewImpl(binding.quickAccess),
            CheckInReminderViewImpl(
                resources,
                Snackbar.make(
                    binding.coordinatorLayout,
                    "",
                    Snackbar.LENGTH_INDEFINITE
                ).apply {
                    anchorView = binding.orderNow
                }),
            SnackbarVisibilityViewImpl(
                Snackbar.make(
                    binding.coordinatorLayout,
                    R.string.mgn_home_curbside_arrive_snackbar_text,
                    Snackbar.LENGTH_INDEFINITE
                ).apply {
                    anchorView = binding.orderNow
                }),
            OrderLockerStatusMessageViewImpl(
                Snackbar.make(
                    binding.coordinatorLayout,
                    R.string.mgn_order_barcode_locker_ready,
                    Snackbar.LENGTH_INDEFINITE,
                ).apply {
                    anchorView = binding.orderNow
                },

                ),
            campusView = CampusBaseCampusViewImpl(binding),
            loadingView = GreetingsMessageView.Impl(
                binding.root
            )
        )

        // Runs only on a fresh creation with start_order true. The flag is removed after use, so a
        // later view recreation with the same arguments does not start a second order. With
        // savedInstanceState non-null, the flag is left alone.
        if (null == savedInstanceState && arguments?.getBoolean("start_order", false) == true) {
            arguments?.remove("start_order")
            controller.input(HomeController.Input.StartOrder())
        }


        // The catch covers exceptions thrown while starting the request. The success listener is
        // bound to the activity, so a token delivered after the activity stops is not passed on.
        // Each delivered token reaches the controller as OnTokenReceived.
        try {
            Timber.d("Firebase - Try to retrieve Firebase token on home screen")
            FirebaseMessaging.getInstance()
                .token
                .addOnSuccessListener(requireActivity()) { token ->
                    Timber.d("Firebase - token retrieved successfuly")
                    controller.input(
                        HomeController.Input.OnTokenReceived(token)
                    )
                }
        } catch (e: Exception) {
            Timber.e(e, "Failed to obtain Firebase token")
        }
    }
}
