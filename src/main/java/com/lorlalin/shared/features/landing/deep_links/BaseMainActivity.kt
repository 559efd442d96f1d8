/*
 * Turns deep-link requests into screens for the app's main activity. Call-to-action data that
 * arrives in the launch intent or a new intent is sent to DeepLinkViewModel as an event. The view
 * model answers with a loading state and one-off effects, which onCreate observes. Each effect
 * either opens a dialog whose buttons or ConfirmLocationDialogFragment callbacks send a further
 * event back to the view model, or is mapped to a DeepLinkHomeNavigationFlowData value. That value
 * is then carried out through the nav host's controller or the shared router. Subclasses supply
 * the nav host fragment and the offer-details screen.
 */
package com.lorlalin.shared.features.landing.deep_links

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.BrandOffer
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.NotificationPayload
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierFlowData
import com.lorlalin.shared.features.location.LocationListCallToActionData
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.confirm.ConfirmLocationDialogFragment
import com.lorlalin.shared.features.main.CallToActionData
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.NavigationUtils
import app.wiring.SharedApplication

/**
 * Implements the dialog callback so that the ConfirmLocationDialogFragment this activity shows can
 * report the user's choice back to it.
 */
abstract class BaseMainActivity : BaseActivity(), ConfirmLocationDialogFragment.Callback {

    /**
     * Returning null makes every branch that works only through the nav controller do nothing; the
     * router-based branches still run.
     */
    abstract fun getNavHostFragment(): NavHostFragment?
    abstract fun openOfferDetails(offer: BrandOffer)

    /**
     * Lazy: the view model is built by a factory given this activity on the first read of
     * viewModel2, which here happens in onCreate after super.onCreate.
     */
    private val deepLinkViewModel = viewModels<DeepLinkViewModel>(factoryProducer = { DeepLinkViewModelFactory(this) })
    val viewModel2: DeepLinkViewModel
        get() = deepLinkViewModel.value

    /**
     * Only the self-checkout no-items notification has a visible result: its body is shown in a
     * long Snackbar on the window's content view. If that view is not found, or for any other
     * payload, nothing happens; being final, subclasses cannot change this.
     */
    final override fun onInAppNotification(inAppNotification: NotificationPayload) {
        when (inAppNotification) {
            is NotificationPayload.InAppSelfCheckoutNoItemsOrderNotification ->
                findViewById<View?>(android.R.id.content)?.let { contentView ->
                    Snackbar.make(contentView, inAppNotification.body, Snackbar.LENGTH_LONG).show()
                }
            else -> Unit
        }
    }

    /**
     * Reply from ConfirmLocationDialogFragment when the predefined location shown for
     * SelectPreferredLocationEffect is accepted; the location argument is not passed on, and the
     * event carries none.
     */
    final override fun onLocationConfirmed(location: Location) {
        viewModel2.handleEvent(DeepLinkEvent.PredefinedLocationConfirmedEvent)
    }

    /**
     * Reply when the user picks a location in that dialog; unlike the confirm path, the chosen
     * location is forwarded to the view model.
     */
    final override fun onLocationSelected(location: Location) {
        viewModel2.handleEvent(DeepLinkEvent.LocationConfirmedEvent(location))
    }

    /**
     * Both observers are tied to this activity's lifecycle and are registered before the launch
     * intent's event is sent further down.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each emitted state shows or hides the loading indicator, so the view model alone decides
        // how long it stays visible.
        viewModel2.viewState.observe(this) {
            val state = it as ViewState
            if (state.isLoading) {
                this.showLoading()
            } else {
                this.hideLoading()
            }
        }
        // Effects are handled in two steps: the first when either runs a dialog directly or maps a
        // navigation effect to a DeepLinkHomeNavigationFlowData value, and the second when acts on
        // that value. A null effect is skipped by the safe call. Dialog, data-free and error
        // branches yield values that are not navigation data, and unlisted effects yield null, so
        // none of them match a case below.
        viewModel2.effects.observe(this) {
            (it as DeepLinkEffect?)?.also { effect ->
                when (effect) {
                    is DeepLinkEffect.ChangeCurrentCampusEffect -> {
                        // Asks before switching campus; the answer returns to the view model as
                        // AllowToChangeTheCampusEvent, true from the positive button and false
                        // from the negative one. No cancel or dismiss listener is set, so closing
                        // the dialog any other way sends no event.
                        val builder = MaterialAlertDialogBuilder(this)
                        builder.setTitle(R.string.mgn_checkout_label_change_location_confirmation_title)
                        builder.setMessage(getString(R.string.mgn_deeplink_brand_change_message))
                        val confirmationDialog = builder.create()
                        confirmationDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.mgn_deeplink_brand_change_confirm_button)
                        ) { _, _ ->
                            viewModel2.handleEvent(DeepLinkEvent.AllowToChangeTheCampusEvent(true))
                        }
                        confirmationDialog.setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            getString(R.string.mgn_switch_location_dialog_btn_keep_current)
                        ) { _, _ ->
                            viewModel2.handleEvent(DeepLinkEvent.AllowToChangeTheCampusEvent(false))
                        }
                        confirmationDialog.show()
                    }
                    is DeepLinkEffect.SelectPreferredLocationEffect -> {
                        // The preferred location is passed to the dialog fragment under the
                        // "extra_flow_data" argument key; its answer comes back through
                        // onLocationConfirmed or onLocationSelected.
                        val selectFlowData = ConfirmLocationDialogFragment.ConfirmLocationFlowData
                            .ShowPredefinedLocationFlowData(effect.preferredLocation)
                        ConfirmLocationDialogFragment()
                            .also {
                                it.arguments = Bundle().apply {
                                    this.putParcelable("extra_flow_data", selectFlowData)
                                }
                            }
                            .show(supportFragmentManager, "ConfirmLocationDialogFragmentTag")
                        // Makes Unit the value of this branch, so it yields no navigation data.
                        Unit
                    }
                    DeepLinkEffect.DataFreeEffect -> {
                        //do nothing
                    }
                    is DeepLinkEffect.ErrorEffect -> {
                        //do nothing
                    }
                    is DeepLinkEffect.OnItemUnavailableEffect -> {
                        // Item-unavailable dialog: the listener gets this activity and the
                        // effect's location. The buttons offer browsing the menu or cancelling,
                        // and dismissOnConfigChange closes the dialog on a configuration change.
                        val listener = LocationConfirmDialogCallback(this, effect.location)
                        val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder()
                        // Each text is a resource string with an empty argument list.
                        builder.params.title = TextMessage.ResourceTextMessage(R.string.mgn_item_unavailable_dialog_title, emptyList())
                        builder.params.message = TextMessage.ResourceTextMessage(R.string.mgn_item_unavailable_dialog_msg, emptyList())
                        builder.params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_location_list_btn_browse_menu, emptyList())
                        builder.params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, emptyList())
                        builder.params.dismissOnConfigChange = true
                        builder.params.listener = listener
                        builder.create()
                                .show(supportFragmentManager, null)
                    }
                    is DeepLinkEffect.OnMenuGroupUnavailableEffect -> {
                        // Same dialog and texts as the item case, but for a menu group, and with
                        // LocationConfirmDialogListener in place of LocationConfirmDialogCallback.
                        val listener = LocationConfirmDialogListener(this, effect.location)
                        val builder = SharedApplication.INSTANCE.dialogFactory.messageDialogBuilder()
                        builder.params.title = TextMessage.ResourceTextMessage(R.string.mgn_item_unavailable_dialog_title, emptyList())
                        builder.params.message = TextMessage.ResourceTextMessage(R.string.mgn_item_unavailable_dialog_msg, emptyList())
                        builder.params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_location_list_btn_browse_menu, emptyList())
                        builder.params.negativeButton = TextMessage.ResourceTextMessage(R.string.mgn_label_cancel, emptyList())
                        builder.params.dismissOnConfigChange = true
                        builder.params.listener = listener
                        builder.create()
                                .show(supportFragmentManager, null)
                    }
                    // From here on, each navigation effect becomes the matching flow data value
                    // with its fields copied across; the second when then carries it out.
                    DeepLinkEffect.NavigateToFavoritesEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToFavorites
                    }
                    DeepLinkEffect.NavigateToSendGiftEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToSendGift
                    }
                    DeepLinkEffect.NavigateToReferFriendEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToReferFriend
                    }
                    DeepLinkEffect.NavigateToHistoryEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToHistory
                    }
                    DeepLinkEffect.NavigateToRewardsAndOffersEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToRewardsAndOffers
                    }
                    is DeepLinkEffect.NavigateToOfferDetailsEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToOfferDetails(effect.offer)
                    }
                    is DeepLinkEffect.NavigateToScanAndPayEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToScanAndPay(effect.brandId)
                    }
                    DeepLinkEffect.NavigateToMobilePayEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToMobilePay
                    }
                    is DeepLinkEffect.NavigateToLocationEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToLocation(
                                effect.selectedBrand,
                                effect.location,
                                effect.orderType,
                                effect.callToActionData
                        )
                    }
                    is DeepLinkEffect.NavigateToLocationMenuItemEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToLocationMenuItem(
                                effect.selectedBrand,
                                effect.location,
                                effect.orderType,
                                effect.callToActionData,
                                effect.menuItem,
                                effect.isSoldOut
                        )
                    }
                    DeepLinkEffect.NavigateToHomeEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToHome
                    }
                    is DeepLinkEffect.NavigateToLocationsEffect -> {
                        DeepLinkHomeNavigationFlowData.NavigateToLocationList(effect.orderType, effect.callToActionData)
                    }
                    else -> null
                }.also { flowData ->
                    when (flowData) {
                        null -> {
                            //Do nothing
                        }
                        // Nav-controller destinations first pop back to home_dest while keeping
                        // home itself, then navigate. When home is on the back stack, the target
                        // therefore sits directly above it, and repeated deep links do not stack
                        // screens. If getNavHostFragment returns null, both calls are skipped.
                        DeepLinkHomeNavigationFlowData.NavigateToFavorites -> {
                            getNavHostFragment()?.navController
                                    .also { navController ->
                                        navController?.popBackStack(R.id.home_dest, false)
                                        navController?.navigate(R.id.favorites_fragment, null, NavigationUtils.defaultNavOptions)
                                    }
                        }
                        DeepLinkHomeNavigationFlowData.NavigateToHistory -> {
                            // History is opened through the router rather than the nav controller,
                            // and home is not popped back to first.
                            router.navigate(navigator, NavigationRequest(MainFlowData.ShowHistoryOrderFlowData::class.java, MainFlowData.ShowHistoryOrderFlowData, NavigationFlags.DefaultFlags))
                        }
                        DeepLinkHomeNavigationFlowData.NavigateToRewardsAndOffers -> {
                            getNavHostFragment()?.navController
                                    .also { navController ->
                                        navController?.popBackStack(R.id.home_dest, false)
                                        navController?.navigate(R.id.fragment_rewards_and_offers_with_card, null, NavigationUtils.defaultNavOptions)
                                    }
                        }
                        is DeepLinkHomeNavigationFlowData.NavigateToOfferDetails -> {
                            // Delegated to the subclass's openOfferDetails.
                            openOfferDetails(flowData.offer)
                        }
                        is DeepLinkHomeNavigationFlowData.NavigateToScanAndPay -> {
                            // Scan and pay first returns the nav host to home, then asks the
                            // router for the location-identifier scan with ScanAndPayOrder and no
                            // activity animation. The pop is skipped when there is no nav host,
                            // but the router call still runs.
                            getNavHostFragment()?.navController
                                    .also { navController ->
                                        navController?.popBackStack(R.id.home_dest, false)
                                    }
                            router.navigate(navigator, NavigationRequest(LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData::class.java, LocationIdentifierFlowData.ScanLocationIdentifierForCurrentBrandFlowData(OrderType.ScanAndPayOrder, null), NavigationFlags.Custom(Intent.FLAG_ACTIVITY_NO_ANIMATION)))
                        }
                        is DeepLinkHomeNavigationFlowData.NavigateToLocation -> {
                            val location = flowData.location
                            // Example: a CallToLocationMenuGroup with menuId and menuGroupId
                            // becomes LocationMenuGroupCallToActionData(selectedBrand, location,
                            // menuId, menuGroupId). Call-to-action types not listed here map to
                            // null.
                            val proceedToOrderListData: LocationListCallToActionData.ProceedToOrderListData? = when (val callToActionData = flowData.callToActionData) {
                                is CallToActionData.CallToLocation -> {
                                    LocationListCallToActionData.ProceedToOrderListData.LocationMenusCallToActionData(flowData.selectedBrand, location)
                                }
                                is CallToActionData.CallToLocationMenu -> {
                                    LocationListCallToActionData.ProceedToOrderListData.LocationMenuCallToActionData(flowData.selectedBrand, location, callToActionData.menuId)
                                }
                                is CallToActionData.CallToLocationMenuGroup -> {
                                    LocationListCallToActionData.ProceedToOrderListData.LocationMenuGroupCallToActionData(flowData.selectedBrand, location, callToActionData.menuId, callToActionData.menuGroupId)
                                }
                                is CallToActionData.CallToLocationDailySpecial -> {
                                    LocationListCallToActionData.ProceedToOrderListData.LocationDailySpecialCallToActionData(flowData.selectedBrand, location)
                                }
                                else -> null
                            }
                            val callToActionFlowData = proceedToOrderListData?.let {
                                SelectLocationFlowData.LocationCallToActionFlowData(flowData.orderType, it)
                            }
                            // When the mapping gave null, the request is still sent, with null
                            // flow data under the LocationCallToActionFlowData type.
                            router.navigate(navigator, NavigationRequest(SelectLocationFlowData.LocationCallToActionFlowData::class.java, callToActionFlowData, NavigationFlags.DefaultFlags))
                        }
                        is DeepLinkHomeNavigationFlowData.NavigateToLocationMenuItem -> {
                            val location = flowData.location
                            val cta = flowData.callToActionData
                            val menuItem = flowData.menuItem
                            val isSoldOut = flowData.isSoldOut
                            // Reads both menuId and menuGroupId from the call-to-action data, adds
                            // the menu item and its sold-out flag, then sends the result through
                            // the router like the location case.
                            val proceedToOrderListData = LocationListCallToActionData.ProceedToOrderListData
                                    .LocationMenuItemCallToActionData(flowData.selectedBrand, location, cta.menuId, cta.menuGroupId, menuItem, isSoldOut)
                            router.navigate(navigator, NavigationRequest(SelectLocationFlowData.LocationCallToActionFlowData::class.java, SelectLocationFlowData.LocationCallToActionFlowData(flowData.orderType, proceedToOrderListData), NavigationFlags.DefaultFlags))
                        }
                        DeepLinkHomeNavigationFlowData.NavigateToMobilePay -> {
                            getNavHostFragment()?.navController
                                    .also { navController ->
                                        navController?.popBackStack(R.id.home_dest, false)
                                        // Mobile pay is navigated to with no nav options, unlike
                                        // the other home destinations, which use
                                        // NavigationUtils.defaultNavOptions.
                                        navController?.navigate(R.id.fragment_mobile_pay, null, null)
                                    }
                        }
                        DeepLinkHomeNavigationFlowData.NavigateToHome -> {
                            // Home only pops back to home_dest; nothing new is navigated to.
                            getNavHostFragment()?.navController
                                    .also { navController ->
                                        navController?.popBackStack(R.id.home_dest, false)
                                    }
                        }
                        is DeepLinkHomeNavigationFlowData.NavigateToLocationList -> {
                            // A missing order type falls back to TakeOutOrder, and the
                            // call-to-action data is passed on as it is.
                            router.navigate(navigator, NavigationRequest(SelectLocationFlowData.LocationCallToActionFlowData::class.java, SelectLocationFlowData.LocationCallToActionFlowData(flowData.orderType
                                    ?: OrderType.TakeOutOrder, flowData.callToActionData), NavigationFlags.DefaultFlags))
                        }
                        // Refer-a-friend and send-gift follow the same pop-to-home-then-navigate
                        // pattern as favorites.
                        DeepLinkHomeNavigationFlowData.NavigateToReferFriend -> {
                            getNavHostFragment()?.navController
                                    .also { navController ->
                                        navController?.popBackStack(R.id.home_dest, false)
                                        navController?.navigate(R.id.refer_friend_dest, null, NavigationUtils.defaultNavOptions)
                                    }
                        }
                        DeepLinkHomeNavigationFlowData.NavigateToSendGift -> {
                            getNavHostFragment()?.navController
                                    .also { navController ->
                                        navController?.popBackStack(R.id.home_dest, false)
                                        navController?.navigate(R.id.fragment_send_gift_card_dest, null, NavigationUtils.defaultNavOptions)
                                    }
                        }
                    }
                }
            }
        }

        // A launch intent is acted on only when it carries CallToActionFlowData under
        // "extra_flow_data". Any other flow data is ignored at creation. A recreated activity
        // does not re-send the event, although the intent is kept.
        val flowData = intent?.getParcelableExtra<MainFlowData>("extra_flow_data")
        if (savedInstanceState == null && flowData is MainFlowData.CallToActionFlowData) {
            val callToActionData = flowData.callToActionData
            viewModel2.handleEvent(DeepLinkEvent.CallToActionEvent(callToActionData))
        }
    }

    /**
     * Handles intents delivered to an already running activity. Call-to-action data is sent to the
     * view model as a CallToActionEvent, as on launch in onCreate but with no saved-state check.
     * Any other MainFlowData is handed to the router under its own runtime class, and a missing
     * extra produces a request for MainFlowData with null data.
     */
    @SuppressLint("MissingSuperCall")
    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        when (val flowData = intent?.getParcelableExtra<MainFlowData>("extra_flow_data")) {
            is MainFlowData.CallToActionFlowData -> {
                viewModel2.handleEvent(DeepLinkEvent.CallToActionEvent(flowData.callToActionData))
            }
            else -> {
                router.navigate(navigator, NavigationRequest(flowData?.javaClass ?: MainFlowData::class.java, flowData, NavigationFlags.DefaultFlags))
            }
        }
    }

    companion object {
        const val NO_VALUE = 0x0
    }

}
