package com.lorlalin.campus.features.landing.home

import androidx.core.view.allViews
import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.lorlalin.shared.features.giftcard.SendGiftCardFragment
import com.lorlalin.shared.features.location.LocationListCallToActionData.ProceedToOrderListData
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.registration.RegistrationActivity
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData.CommonRegistrationFlowData
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeDialog
import com.lorlalin.shared.features.access_codes.add.AddAccessCodeViewImpl
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.data.ui.MenuItemType
import com.lorlalin.shared.features.brands.BrandListAdapter
import com.lorlalin.shared.features.brands.BrandListFragment
import com.lorlalin.shared.features.brands.BrandListItem
import com.lorlalin.shared.data.ui.ActiveCheckInOrderData
import com.lorlalin.shared.data.ui.ActiveCurbsideOrderData
import stubs.server.StubServer
import com.google.gson.JsonParser
import com.google.firebase.messaging.RemoteMessage
import com.lorlalin.campus.service.FirebaseMessagingService
import kotlin.concurrent.thread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierActivity
import com.lorlalin.shared.features.favorites.FavoritesFragment
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsDialog
import com.lorlalin.shared.features.location.SelectLocationCampusBasedActivity
import com.lorlalin.shared.features.location.confirm.ConfirmLocationDialogFragment
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFragment
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment
import com.lorlalin.shared.features.mobile_pay.MobilePayFragment
import com.lorlalin.shared.features.faq.FAQFragment
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.history.HistoryActivity
import com.lorlalin.shared.features.inbox.InboxListFragment
import com.lorlalin.shared.features.permissions.BottomSheetPermissionDialog
import com.lorlalin.shared.features.refer.ReferFriendFragment
import com.lorlalin.shared.presentation.widget.HomePageButtonView
import com.lorlalin.shared.util.PartOfTheDay
import com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards.RewardsAndOffersWithCardFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.SignedCalls
import stubs.server.str
import java.time.Duration
import java.util.UUID
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.texts

/** The home, opened as the app opens it: the splash's guest, then MainActivity's start. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var host: NavHostFragment

    @Before
    fun openHome() {
        TestBackend.startApp()
        open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    private fun open(launch: Intent): MainActivity {
        val main = TestBackend.launchMain(launch)
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        return main
    }

    /** A fragment of [type] shown in the nav host (dialog destinations are not the primary one). */
    private fun <T> shown(type: Class<T>): T = waitFor { host.childFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.let(type::cast) }

    /** Signs up a customer on the stand-in server ([profile]: more sign-up fields) and signs the app in as it. */
    private fun signIn(profile: String = ""): String {
        val api = SignedCalls()
        val email = "h${UUID.randomUUID()}@example.com"
        val guest = api.obj("POST", "customers/guest", "")
        api.obj("POST", "customers/signup", """{"Email":"$email","Password":"pw","ReceiveEmails":false$profile}""", guest.str("SessionToken"))
        runBlocking { SharedApplication.INSTANCE.appComponent.userDataSource().signIn(email, "pw") }
        return email
    }

    private fun <T> current(type: Class<T>): T = waitFor { type.cast(host.childFragmentManager.primaryNavigationFragment?.takeIf { type.isInstance(it) }) }

    @Test
    fun campusButtonOpensTheBrandListAndThePickedBrandShowsOnHome() {
        pickBrand("Harbor Noodles")
        // The label over the picked campus says what it is (it was shown with no text).
        val label = current(CustomHomeFragment::class.java).binding.currentCampusLabel.value
        assertEquals(label.context.getString(R.string.mgn_home_label_current_campus) to true, label.text.toString() to label.isShown)
    }

    /** Picks [name] in the brand list, once its row shows [distance] (when given). */
    private fun pickBrand(name: String, distance: String = "") {
        current(CustomHomeFragment::class.java).binding.currentCampusButton.value.performClick()
        val list = current(BrandListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.brands_recycler)
        val row = waitFor {
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.brand_title)?.text?.toString() == name && distance in it.findViewById<TextView>(R.id.brand_distance).text }
        }
        row.performClick()
        val home = current(CustomHomeFragment::class.java)
        waitFor { home.binding.currentCampusButton.value.text.toString().takeIf { it == name } }
    }

    private fun standAt(lat: Double, lng: Double) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis()
        })
    }

    @Test
    fun pickingACampusAwayFromTheClosestSuggestsIt() {
        // A signed-in customer at Maple Grill's address picks Harbor Noodles.
        signIn()
        standAt(43.6487, -79.3817)
        // Its Front St location is 613 m away.
        pickBrand("Harbor Noodles", "0.38 mi")
        val title = ApplicationProvider.getApplicationContext<Application>().getString(R.string.mgn_home_label_closest_campus_suggestion_dialog_title)
        val suggestion = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && title in texts(it.window!!.decorView) } }
        // Its confirm picks the closest campus, which the home then shows.
        (suggestion as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { current(CustomHomeFragment::class.java).binding.currentCampusButton.value.text.toString().takeIf { it == "Maple Grill" } }
    }

    @Test
    fun orderNowAtALocationWithSeveralOrderTypesOpensTheOrderTypeChoice() {
        pickBrand("Harbor Noodles")
        // At Harbor Noodles' address: its campus is the closest, and its Front St location takes delivery, take-out and more.
        standAt(43.6469, -79.3745)
        current(CustomHomeFragment::class.java).binding.orderNow.performClick()
        val choice = current(SelectOrderTypeByLocationFragment::class.java)
        assertEquals(201, (choice.requireArguments().getParcelable<android.os.Parcelable>("extra_flow_data")
            as com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFlowData).location.id)
    }

    @Test
    fun theCampusQuickAccessAboutUsOpensItsLocationDetails() {
        signIn()
        pickBrand("Maple Grill")
        val home = current(CustomHomeFragment::class.java)
        // Maple Grill's quick-access settings (stand-in data): About us, then order history.
        val aboutUs = waitFor { home.requireView().findViewWithTag<View>(QuickAccessFunction.AboutUs) }
        // Its two buttons, a plain divider between them.
        assertEquals(listOf(QuickAccessFunction.AboutUs, QuickAccessFunction.OrderHistory), home.binding.quickAccess.allViews.filterIsInstance<HomePageButtonView>().map { it.tag }.toList())
        aboutUs.findViewById<View>(R.id.overlapped).performClick()
        val details = shown(LocationDetailsDialogFragment::class.java)
        assertEquals(101, details.requireArguments().getInt("locationId"))
    }

    /** Maple Grill's settings name [functions] as its quick-access buttons, for [test] only, which a signed-in customer
     * on its home taps with the function [test] is given. */
    private fun withQuickAccess(functions: List<QuickAccessFunction>, test: ((QuickAccessFunction) -> Unit) -> Unit) {
        val settings = StubServer.shared().catalogue.data.getAsJsonArray("Brands")[0].asJsonObject.getAsJsonArray("Settings")
        val saved = settings.deepCopy()
        settings.removeAll { it.asJsonObject.get("SettingName").asString.startsWith("QuickAccessFunction.") }
        functions.forEachIndexed { i, function ->
            settings.add(JsonParser.parseString("""{"SettingName":"QuickAccessFunction.Function${i + 1}","SettingValue":"${function.value}"}"""))
        }
        try {
            signIn()
            pickBrand("Maple Grill")
            test { function ->
                val button = waitFor { current(CustomHomeFragment::class.java).view?.findViewWithTag<View>(function) }
                TestBackend.click(button.findViewById(R.id.overlapped))
            }
        } finally {
            while (settings.size() > 0) settings.remove(0)
            settings.addAll(saved)
        }
    }

    /** Four other quick-access buttons (the home shows four at most): each opens its screen. */
    @Test
    fun theCampusQuickAccessButtonsOpenTheirScreens() {
        val functions = listOf(QuickAccessFunction.SendGiftCard, QuickAccessFunction.MobilePay, QuickAccessFunction.MyFavoriteItems, QuickAccessFunction.MyFavoriteOrders)
        withQuickAccess(functions) { tap ->
            val main = host.requireActivity() as MainActivity
            for ((function, screen) in functions.zip(listOf(SendGiftCardFragment::class.java, MobilePayFragment::class.java, FavoritesFragment::class.java))) {
                tap(function)
                shown(screen)
                host.navController.popBackStack(R.id.home_dest, false)
            }
            tap(QuickAccessFunction.MyFavoriteOrders)
            assertEquals(HistoryActivity::class.java.name, waitFor { shadowOf(main).nextStartedActivity }.component?.className)
        }
    }

    /** The Inbox quick access opens the inbox list, as the drawer's Inbox does (it opened the order history). */
    @Test
    fun theCampusQuickAccessInboxOpensTheInboxList() = withQuickAccess(listOf(QuickAccessFunction.Inbox)) { tap ->
        tap(QuickAccessFunction.Inbox)
        shown(InboxListFragment::class.java)
    }

    @Test
    fun aCustomerWhoHasNotAcceptedTheCurrentTermsAcceptsThemOnTheHome() {
        val home = current(CustomHomeFragment::class.java)
        TestBackend.appDataLoaded() // the served settings ask for the terms once the customer is read
        val email = signIn(""","TermsAndConditionsFlag":false""")
        val dialog = waitFor { home.childFragmentManager.findFragmentByTag("AcceptTermsAndConditionsDialogTag") as? AcceptTermsAndConditionsDialog }
        // Its continue does nothing until its model has read the customer: a tap before is lost.
        val view = waitFor { dialog.view?.takeIf { dialog.viewModel.customer != null } }
        view.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        view.findViewById<View>(R.id.btn_donate).performClick()
        waitFor { Unit.takeIf { !dialog.isAdded } }
        val customer = SignedCalls().obj("PUT", "customers/login", """{"Email":"$email","Password":"pw"}""")
        assertTrue(customer.get("TermsAndConditionsFlag").asBoolean)
    }

    /** The terms dialog's underlined terms text opens the terms page that the settings name (its tap did nothing). */
    @Test
    fun theTermsDialogsTermsTextOpensTheTermsPage() {
        val home = current(CustomHomeFragment::class.java)
        TestBackend.appDataLoaded()
        val terms = "https://example.com/terms"
        home.requireContext().getSharedPreferences("app_pref", android.content.Context.MODE_PRIVATE).edit().putString("SignupEmail.TermsAndConditions.Url.EN", terms).commit()
        signIn(""","TermsAndConditionsFlag":false""")
        val dialog = waitFor { home.childFragmentManager.findFragmentByTag("AcceptTermsAndConditionsDialogTag") as? AcceptTermsAndConditionsDialog }
        val text = waitFor { dialog.view?.findViewById<TextView>(R.id.terms) }
        (text.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java).single() }.onClick(text)
        val opened = waitFor { shadowOf(home.requireActivity()).nextStartedActivity }
        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        assertEquals(terms, (opened.getParcelableExtra<FlowData>("extra_flow_data") as WebViewActivity.WebViewFlow).url)
    }

    @Test
    fun brandSearchPicksTheSuggestedBrand() {
        current(CustomHomeFragment::class.java).binding.currentCampusButton.value.performClick()
        val query = current(BrandListFragment::class.java).requireView().findViewById<AutoCompleteTextView>(R.id.brands_search_query)
        query.setText("harb")
        val suggestions = query.adapter
        waitFor { Unit.takeIf { suggestions.count == 1 } }
        suggestions.getView(0, null, query.parent as ViewGroup).performClick()
        val home = current(CustomHomeFragment::class.java)
        waitFor { home.binding.currentCampusButton.value.text.toString().takeIf { it == "Harbor Noodles" } }
    }

    @Test
    fun anAccessCodeAddedFromTheBrandListClosesItsDialog() {
        current(CustomHomeFragment::class.java).binding.currentCampusButton.value.performClick()
        val brands = current(BrandListFragment::class.java)
        brands.requireView().findViewById<View>(R.id.btn_add_new_access_code).performClick()
        val dialog = waitFor { brands.childFragmentManager.findFragmentByTag("AddAccessCodeDialog") as? AddAccessCodeDialog }
        val codeView = waitFor { dialog.view?.findViewById<AddAccessCodeViewImpl>(R.id.view_add_access_code) }
        codeView.accessCode = "CAMPUS2024"
        codeView.viewHolder.doneButton!!.performClick()
        waitFor { Unit.takeIf { !dialog.isAdded } }
    }

    @Test
    fun aSignedInCustomerIsGreetedByFirstName() {
        val home = current(CustomHomeFragment::class.java)
        // The home's first load (the app data with the server's settings, then the guest's greeting) ends first: a sign-in
        // inside it raced that load's greeting (it timed out now and then, under load).
        waitFor { home.binding.greetings.text.toString().takeIf { it.isNotEmpty() } }
        signIn(""","First":"Ada"""")
        // The server's CustomerGreeting template, "{TimeOfDay}, {FirstName}", at whatever part of the day it is.
        val greetings = PartOfTheDay.values().map { home.getString(it.titleResId) + ", Ada" }
        waitFor { home.binding.greetings.text.toString().takeIf { it in greetings } }
    }

    /** The guest's part of the home: its sign-up button opens the sign-up options, which lead back to the home. */
    @Test
    fun theGuestsSignUpOpensTheSignUpOptions() {
        val home = current(CustomHomeFragment::class.java)
        TestBackend.click(waitFor { home.binding.guestView.takeIf { it.isShown } }.findViewById(R.id.registration))
        val next = waitFor { shadowOf(home.requireActivity()).nextStartedActivity }
        assertEquals(RegistrationActivity::class.java.name, next.component?.className)
        assertEquals(CommonRegistrationFlowData(nextFlowData = MainFlowData.ShowHomeFlowData), next.getParcelableExtra<FlowData>("extra_flow_data"))
    }

    @Test
    fun drawerOrderHistoryOpensTheHistory() {
        val home = current(CustomHomeFragment::class.java)
        home.binding.drawerNavigationView.findViewById<TextView>(R.id.item_order_history).performClick()
        val next = waitFor { shadowOf(home.requireActivity()).nextStartedActivity }
        assertEquals(HistoryActivity::class.java.name, next.component?.className)
    }

    /** The bottom bar with items in the basket: the order button counts them and opens the basket's order summary; so
     * does the new-order button beside it (its tap was lost: HomeViewModel dropped the ShowCampusEvent it sends). */
    @Test
    fun withABasketTheBottomBarCountsItsItemsAndOpensItsOrderSummary() {
        signIn()
        runBlocking { TestBackend.reorderedBasket(listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2))) }
        val main = open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        val home = current(CustomHomeFragment::class.java)
        val myOrder = main.getString(R.string.mgn_menu_template_my_order_with_count, 2)
        waitFor { home.binding.orderNow.takeIf { it.text.toString() == myOrder } }
        for (button in listOf(home.binding.orderNow, waitFor { home.requireView().findViewById<View>(R.id.new_order).takeIf { it.isShown } })) {
            TestBackend.click(button)
            val summary = waitFor { shadowOf(main).nextStartedActivity }
            assertEquals(OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false), summary.getParcelableExtra<FlowData>("extra_flow_data"))
        }
    }

    @Test
    fun orderNowWithNoCampusFirstAsksForTheLocation() {
        val home = current(CustomHomeFragment::class.java)
        home.binding.orderNow.performClick()
        waitFor { home.childFragmentManager.fragments.firstOrNull { it is BottomSheetPermissionDialog } }
    }

    private fun link(path: String): MainActivity = open(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org$path")))

    @Test
    fun deepLinksOpenTheirScreens() {
        link("/?actionId=NavigateToReferFriend")
        current(ReferFriendFragment::class.java)
        link("/?actionId=NavigateToFavorites")
        current(FavoritesFragment::class.java)
        link("/?actionId=NavigateToRewardsAndOffers")
        current(RewardsAndOffersWithCardFragment::class.java)
        link("/?actionId=NavigateToMobilePay")
        shown(MobilePayFragment::class.java)
        link("/?actionId=NavigateToSendGift")
        current(SendGiftCardFragment::class.java)
        for ((path, screen) in listOf(
            "/?actionId=NavigateToOrderHistory" to HistoryActivity::class.java,
            "/2/scan?actionId=NavigateToScanItem" to LocationIdentifierActivity::class.java,
            "/2?actionId=NavigateToLocationList" to SelectLocationCampusBasedActivity::class.java,
        )) {
            val activity = link(path)
            assertEquals(path, screen.name, waitFor { shadowOf(activity).nextStartedActivity }.component?.className)
            // With no campus picked yet, the scan link picks its campus, which the scan is for.
            if ("scan" in path) assertEquals(2, runBlocking { SharedApplication.INSTANCE.appComponent.currentBrandStorage().currentBrand() }?.id)
        }
        // A location link first offers its location (brand 2, Front St).
        val activity = link("/2/201?actionId=NavigateToLocation")
        val confirm = waitFor { activity.supportFragmentManager.findFragmentByTag("ConfirmLocationDialogFragmentTag") as? ConfirmLocationDialogFragment }
        waitFor { (confirm.dialog?.window?.decorView ?: confirm.view)?.let(::texts)?.firstOrNull { "Front St" in it } }
    }

    /** Opens a location's link, confirms the offered location, and gives the flow data of the screen that then starts. */
    private fun confirmedLink(path: String, otherCampus: Boolean = false): SelectLocationFlowData.LocationCallToActionFlowData {
        val activity = link(path)
        // A link for another campus than the picked one asks first: the change is confirmed.
        if (otherCampus) askedToChangeCampus(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val confirm = waitFor { activity.supportFragmentManager.findFragmentByTag("ConfirmLocationDialogFragmentTag") as? ConfirmLocationDialogFragment }
        val shown = waitFor { confirm.dialog?.window?.decorView ?: confirm.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's tap debounce
        shown.findViewById<View>(R.id.btn_confirm_location).performClick()
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(SelectLocationCampusBasedActivity::class.java.name, next.component?.className)
        return next.getParcelableExtra<FlowData>("extra_flow_data") as SelectLocationFlowData.LocationCallToActionFlowData
    }

    @Test
    fun itemAndCategoryLinksOpenTheirLocationAtThatItemOrGroup() {
        // Front St has sold out of Tofu udon (item 202) for good.
        val frontSt = StubServer.shared().catalogue.location(201)
        frontSt.add("UnavailableItems", JsonParser.parseString("""{"UnavailableItems":[{"ItemType":"MenuItem","ItemId":202}]}"""))
        try {
            // Shoyu ramen, item 201 of the Noodle bar's bowls (menu 2, group 21) at Front St (brand 2): its details are loaded.
            val item = confirmedLink("/2/201/x/pickup/x/2/x/21/x/201?actionId=NavigateToItem").data as ProceedToOrderListData.LocationMenuItemCallToActionData
            // With no campus picked yet, the link's campus is picked (the location screen opens its locations).
            assertEquals(listOf(2, 201, 2, 21, "Shoyu ramen", false), listOf(item.selectedBrand?.id, item.location.id, item.menuId, item.menuGroupId, item.menuItem.name, item.isSoldOut))
            // The sold-out item's link says so, and the menu shows it sold out rather than opening it (MenuItemListViewModel).
            val soldOut = confirmedLink("/2/201/x/pickup/x/2/x/21/x/202?actionId=NavigateToItem").data as ProceedToOrderListData.LocationMenuItemCallToActionData
            assertEquals(listOf(202, true), listOf(soldOut.menuItem.id, soldOut.isSoldOut))
        } finally {
            frontSt.remove("UnavailableItems")
        }
        // The Noodle bar's sides (group 22).
        val group = confirmedLink("/2/201/x/pickup/x/2/x/22?actionId=NavigateToCategory").data as ProceedToOrderListData.LocationMenuGroupCallToActionData
        assertEquals(listOf(201, 2, 22), listOf(group.location.id, group.menuId, group.menuGroupId))
        // The Noodle bar's menu (2) at Front St.
        val menu = confirmedLink("/2/201/x/pickup/x/2?actionId=NavigateToMenu").data as ProceedToOrderListData.LocationMenuCallToActionData
        assertEquals(listOf(201, 2), listOf(menu.location.id, menu.menuId))
        // Maple stack (107), a recipe item of Maple Grill's burgers at King St: it opens on the recipe screen as from the menu.
        val recipe = confirmedLink("/1/101/x/pickup/x/1/x/11/x/107?actionId=NavigateToItem", otherCampus = true).data as ProceedToOrderListData.LocationMenuItemCallToActionData
        assertEquals(listOf(MenuItemType.RecipeItem), recipe.menuItem.getMenuItemTypes())
    }

    private fun askedToChangeCampus(main: MainActivity): AlertDialog {
        val change = main.getString(R.string.mgn_deeplink_brand_change_confirm_button)
        return waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE)?.text == change } }
    }

    @Test
    fun aLinkToAnotherCampusAsksAndThenSwitchesTheHomeToIt() {
        pickBrand("Harbor Noodles")
        askedToChangeCampus(link("/1?actionId=NavigateToCampus")).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val home = current(CustomHomeFragment::class.java)
        waitFor { home.binding.currentCampusButton.value.text.toString().takeIf { it == "Maple Grill" } }
    }

    @Test
    fun drawerFaqOpensTheFaqScreen() {
        current(CustomHomeFragment::class.java).binding.drawerNavigationView.findViewById<TextView>(R.id.item_faq).performClick()
        val faq = current(FAQFragment::class.java).requireView()
        // The stand-in server's topics' questions; a search keeps those whose question or answer holds it.
        waitFor { texts(faq).takeIf { "How do I cancel an order?" in it } }
        faq.findViewById<TextView>(R.id.search).setText("gift")
        waitFor { texts(faq).takeIf { "Can I reload a gift card?" in it && "How do I cancel an order?" !in it } }
    }

    @Test
    fun theBrandListLoadsItsNextPagesWhenScrolledDown() {
        // Twenty more campuses on the stand-in server, for this test only: a page is 10 (GetBrandsUseCaseRequest).
        val brands = StubServer.shared().catalogue.data.getAsJsonArray("Brands")
        val added = (1..20).map { i -> brands[0].asJsonObject.deepCopy().apply { addProperty("Id", 900 + i); addProperty("Name", "Campus %02d".format(i)) } }
        added.forEach(brands::add)
        try {
            current(CustomHomeFragment::class.java).binding.currentCampusButton.value.performClick()
            val list = current(BrandListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.brands_recycler)
            fun names() = (list.adapter as BrandListAdapter).currentList.filterIsInstance<BrandListItem.BrandItem>().map { it.title }
            assertEquals(10, waitFor { names().takeIf { it.isNotEmpty() } }.size)
            // Scrolled down to the end, page after page, the list holds every campus.
            waitFor { list.scrollBy(0, 5000); names().takeIf { it.size == 22 } }
            assertTrue(names().containsAll(added.map { it.get("Name").asString }))
        } finally {
            added.forEach(brands::remove)
        }
    }

    /** The action button of the shown snackbar whose message is [message]. */
    private fun snackbarAction(main: MainActivity, message: String): View? {
        return main.window.decorView.allViews.firstOrNull { it.id == com.google.android.material.R.id.snackbar_text && it.isShown && (it as TextView).text.toString() == message }
            ?.let { (it.parent as View).findViewById(com.google.android.material.R.id.snackbar_action) }
    }

    /** To the FAQ and back: the home's view is made again from its state. */
    private fun awayAndBack() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        current(CustomHomeFragment::class.java).binding.drawerNavigationView.findViewById<TextView>(R.id.item_faq).performClick()
        current(FAQFragment::class.java)
        host.navController.popBackStack()
        waitFor { current(CustomHomeFragment::class.java).view }
    }

    @Test
    fun aTakeOutOrderWaitingForCheckInIsRemindedOnTheHomeUntilOkIsTapped() {
        signIn()
        pickBrand("Maple Grill")
        // What the checkout keeps for a take-out order at a location that fires the order on check-in
        // (SharedBasketRepository.placeOrder); the splash clears it at the app's next start.
        SharedApplication.INSTANCE.appComponent.settings.customerSettings.selectedAddress = ActiveCheckInOrderData(1, 102, "Maple Grill Queen St", null)
        val main = host.requireActivity() as MainActivity
        val reminder = "Check in at Maple Grill Queen St when you arrive"
        // Back on the home from another screen, the home reminds of the order; after its OK, it does so no more.
        awayAndBack()
        val ok = waitFor { snackbarAction(main, reminder) }
        // Maple Grill's order-history quick access carries a badge while the order waits.
        val history = waitFor { current(CustomHomeFragment::class.java).requireView().findViewWithTag<View>(QuickAccessFunction.OrderHistory) }
        waitFor { history.findViewById<View>(R.id.badge).takeIf { it.isShown } }
        ok.performClick()
        awayAndBack()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(null, snackbarAction(main, reminder))
    }

    @Test
    fun aCurbsideOrderIsRemindedOnTheHomeUntilOkIsTapped() {
        signIn()
        // What the checkout keeps for a curbside take-out order (SharedBasketRepository.placeOrder).
        val settings = SharedApplication.INSTANCE.appComponent.settings.customerSettings
        settings.paymentMethod = ActiveCurbsideOrderData(1, 101, null)
        val main = open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        waitFor { snackbarAction(main, main.getString(R.string.mgn_home_curbside_arrive_snackbar_text)) }.performClick()
        waitFor { Unit.takeIf { settings.paymentMethod == null } }
    }

    @Test
    fun anOrderPutInALockerIsAnnouncedOnTheHomeUntilOkIsTapped() {
        // The app is in front, its home shown; the push service asks ProcessLifecycleOwner, which Robolectric does not set
        // going (it makes the manifest's startup provider only when one asks for it).
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).currentState = Lifecycle.State.RESUMED
        val main = host.requireActivity() as MainActivity
        // The store's push that the order is in its locker, while the home is shown (Firebase hands it over off the main thread).
        val push = RemoteMessage.Builder("orderon@fcm.googleapis.com").setData(mapOf("actionId" to "lockerStatus",
            "lockerStatus" to "Delivered", "orderId" to "7", "title" to "Order in locker", "message" to "Locker 4")).build()
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        val delivery = thread { service.onMessageReceived(push) }
        waitFor { delivery.takeUnless { it.isAlive } }
        val message = main.getString(R.string.mgn_order_barcode_locker_ready)
        waitFor { snackbarAction(main, message) }.performClick()
        // Once OK is tapped, the home shown again does not announce it again.
        awayAndBack()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(null, snackbarAction(main, message))
    }
}
