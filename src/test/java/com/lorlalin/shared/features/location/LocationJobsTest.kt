package com.lorlalin.shared.features.location

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.view.children
import android.widget.TextView
import android.widget.EditText
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.allViews
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.campus.features.map.delivery.CustomLocationDeliveryFragment
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.fragments
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.data.network.model.DayOfWeek
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.features.cpg.flow.LocationIdentifierActivity
import com.lorlalin.shared.features.location.curbside.dialogs.CurbsideInfoDialog
import com.lorlalin.shared.features.location.delivery.AddDeliveryAddressesRequest
import com.lorlalin.shared.features.location.delivery.AddDeliveryAddressesUseCase
import com.lorlalin.shared.features.location.delivery.dialogs.edit_address.EditDeliveryAddressDialog
import com.lorlalin.shared.features.location.delivery.view.map_search.SharedDeliveryAddressMapSearchView
import com.lorlalin.shared.features.location.order_type.SelectOrderTypeByLocationFragment
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationAdapter
import com.lorlalin.shared.features.location.pickup.views.map.LocationsMapViewImpl
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.shared.features.order.MenuItemListActivity
import com.lorlalin.shared.features.order.OrderFlowData
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotFragment
import com.lorlalin.shared.features.location.time_slot.SelectDeliveryTimeSlotDialog
import com.lorlalin.shared.features.location.time_slot.DeliveryTimeSlotState.DeliveryPointItem.SimpleDeliveryPointItem
import com.lorlalin.shared.features.order.list.MenuItemListFragment
import com.lorlalin.shared.features.location.time_slot.SaveTimeSlotDataToBasketUseCase
import com.lorlalin.shared.features.order.TimeSlotOrderData
import org.joda.time.DateTime
import org.joda.time.LocalDate
import app.model.SettingResponse
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.util.CollectionsUtil
import com.lorlalin.shared.features.main.MainFlowData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import app.api2.Result2
import com.lorlalin.campus.features.checkout.OrderActivity
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.CheckoutFragment
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.checkout.dialogs.SharedOrderTimePickerDialog
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.coroutines.flow.first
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
import stubs.server.SignedCalls
import stubs.server.StubServer
import stubs.server.int
import stubs.server.str
import java.time.Duration
import java.util.UUID
import locationPicker.LocationPickerDialogFragment

/** The location jobs from the home: the campus location list, the order type at a location, curbside, a location's details, delivery addresses, the time-slot picker. */
@RunWith(RobolectricTestRunner::class)
class LocationJobsTest {

    private lateinit var main: MainActivity
    private lateinit var email: String

    @Before
    fun home() {
        TestBackend.startApp()
        // A signed-up customer, signed in to the app, on Maple Grill's campus (brand 1: King St 101, Queen St 102).
        val api = SignedCalls()
        email = "l${UUID.randomUUID()}@example.com"
        api.obj("POST", "customers/signup", """{"Email":"$email","Password":"pw","ReceiveEmails":false}""", api.obj("POST", "customers/guest", "").str("SessionToken"))
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            component.userDataSource().signIn(email, "pw")
            component.brandRepository().selectBrand(1).collect {}
        }
        main = TestBackend.launchMain()
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    private fun homeScreen(): CustomHomeFragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        return waitFor { host.childFragmentManager.primaryNavigationFragment as? CustomHomeFragment }
    }

    /** The home drawer's locations item, then the campus location list it opens. */
    private fun openLocations(): FragmentActivity {
        homeScreen().binding.drawerNavigationView.findViewById<View>(R.id.item_locations).performClick()
        val intent = waitFor { shadowOf(main).nextStartedActivity }
        assertEquals(SelectLocationCampusBasedActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(SelectLocationCampusBasedActivity::class.java, intent).setup().get()
        // past the rows' tap debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    /** The list's row for [name] (the list scrolls to each row in turn). */
    private fun row(activity: FragmentActivity, name: String): View {
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.locations)?.takeIf { it.adapter is LocationAdapter && it.adapter!!.itemCount > 0 } }
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in texts(it) }?.let { return it }
        }
        throw AssertionError("no row for $name")
    }

    /** The order-type choice that a tap on [name]'s row opens. */
    private fun orderTypes(activity: FragmentActivity, name: String): View {
        row(activity, name).performClick()
        val choice = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<SelectOrderTypeByLocationFragment>().firstOrNull { it.view != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return choice.requireView()
    }

    /** An order-type button takes its taps on its overlapped view. */
    private fun choose(choice: View, button: Int) = choice.findViewById<View>(button).findViewById<View>(R.id.overlapped).performClick()

    private fun opened(activity: FragmentActivity): Intent = waitFor { shadowOf(activity).nextStartedActivity }

    @Test
    fun aLocationFromTheListOffersItsOrderTypesAndEachOpensItsOrder() {
        val activity = openLocations()
        val choice = orderTypes(activity, "Maple Grill King St (24 h)")
        // King St offers pick-up, time slot, quick order and scan and pay (and no pay at counter or curbside).
        assertEquals(View.GONE, choice.findViewById<View>(R.id.curbside_order).visibility)
        for ((button, flow) in listOf(
            R.id.pickup to OrderFlowData.ShowMenuItemListForTakeOutFlowData::class.java,
            R.id.time_slot to OrderFlowData.SelectDeliveryTimeSlotFlowData::class.java,
            R.id.quick_order to OrderFlowData.ShowMenuItemListForQuickOrderFlowData::class.java,
        )) {
            choose(choice, button)
            val next = opened(activity)
            assertEquals(MenuItemListActivity::class.java.name, next.component?.className)
            assertEquals(flow, next.getParcelableExtra<FlowData>("extra_flow_data")?.javaClass)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        choose(choice, R.id.scan_and_pay)
        assertEquals(LocationIdentifierActivity::class.java.name, opened(activity).component?.className)
    }

    @Test
    fun payAtCounterShowsTheMobilePayCode() {
        // Queen St takes payment at the counter for this test (its only other type is pick-up and quick order).
        val preferences = StubServer.shared().catalogue.location(102).getAsJsonObject("Preferences")
        preferences.addProperty("PayAtCounter", true)
        try {
            val activity = openLocations()
            val choice = orderTypes(activity, "Maple Grill Queen St")
            choose(choice, R.id.pay_at_counter)
            waitFor { fragments(activity.supportFragmentManager).firstOrNull { it is com.lorlalin.shared.features.mobile_pay.MobilePayFragment } }
        } finally {
            preferences.addProperty("PayAtCounter", false)
        }
    }

    /** King St offers curbside pick-up while [block] runs. */
    private fun withCurbsideAtKingSt(block: () -> Unit) {
        val settings = StubServer.shared().catalogue.location(101).getAsJsonArray("Settings")
        val curbside = JsonObject().apply {
            addProperty("SettingName", "CurbsidePickupEnabled"); addProperty("SettingType", "Boolean"); addProperty("SettingValue", "true")
        }
        settings.add(curbside)
        try {
            block()
        } finally {
            settings.remove(curbside)
        }
    }

    @Test
    fun curbsideAsksForTheCarFirst() {
        withCurbsideAtKingSt {
            val activity = openLocations()
            val choice = orderTypes(activity, "Maple Grill King St (24 h)")
            choose(choice, R.id.curbside_order)
            val dialog = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<CurbsideInfoDialog>().firstOrNull { it.view != null } }
            val car = dialog.requireView()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // "How curbside works" shows the instructions.
            car.findViewById<View>(R.id.btn_how_curbside_works).performClick()
            waitFor { dialog.childFragmentManager.findFragmentByTag("CurbsideInstructionsDialog") }
            car.findViewById<TextInputLayout>(R.id.input_car_plate_number).editText!!.setText("CAR 123")
            car.findViewById<TextInputLayout>(R.id.input_make_and_color).editText!!.setText("Red hatchback")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            car.findViewById<View>(R.id.btn_ok).performClick()
            // The take-out menu opens for a curbside pick-up.
            val flow = opened(activity).getParcelableExtra<FlowData>("extra_flow_data") as OrderFlowData.ShowMenuItemListForTakeOutFlowData
            assertEquals(101 to true, flow.restaurantId to flow.isCurbsideFlow)
        }
    }

    @Test
    fun theCheckoutChangesTheCurbsideCarDetails() {
        // King St offers curbside pick-up for this test; the customer's car is saved from an earlier curbside order.
        withCurbsideAtKingSt {
            val component = SharedApplication.INSTANCE.appComponent
            val users = component.userDataSource()
            runBlocking {
                users.addCurbsideData(users.getCustomer().id, "CAR 123", "Red hatchback", null)
                // A past order's burgers, brought back as King St's basket.
                TestBackend.reorderedBasket(listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 1)))
            }
            // The curbside pick-up's checkout, as the menu list opens it: its review order button, with the car already saved.
            val list = Robolectric.buildActivity(MenuItemListActivity::class.java, component.flowIntentFactory()
                .createIntent(OrderFlowData.ShowMenuItemListForTakeOutFlowData(101, "", isCurbsideFlow = true))).setup().get()
            val review = waitFor { list.findViewById<ViewGroup>(R.id.btn_proceed_to_order)?.takeIf { it.isShown } }
            TestBackend.click(review.children.filterIsInstance<Button>().single())
            val intent = waitFor { shadowOf(list).nextStartedActivity }
            assertEquals(OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, true), intent.getParcelableExtra<FlowData>("extra_flow_data"))
            val screen = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
            val checkout = waitFor { fragments(screen.supportFragmentManager).filterIsInstance<CheckoutFragment>().firstOrNull { it.view != null } }
            val change = waitFor { checkout.requireView().findViewById<View>(R.id.btn_change_car_info)?.takeIf { it.visibility == View.VISIBLE } }
            // The saved car shows, and is the basket's car that the order is placed with.
            waitFor { checkout.requireView().findViewById<TextView>(R.id.car_info)?.takeIf { it.text.toString() == "CAR 123, Red hatchback" } }
            // The car row's label says what it is (it was shown with no text).
            assertEquals(checkout.getString(R.string.mgn_checkout_curbside_car_info_label), checkout.requireView().findViewById<TextView>(R.id.label_car_info).takeIf { it.isShown }?.text.toString())
            assertEquals("CAR 123", runBlocking { component.basketRepository().getBasketAsync(101, OrderType.TakeOutOrder) }.curbsideData?.carPlateNumber)
            TestBackend.click(change)
            val dialog = waitFor { fragments(checkout.childFragmentManager).filterIsInstance<CurbsideInfoDialog>().firstOrNull { it.view != null } }
            val plate = dialog.requireView().findViewById<TextInputLayout>(R.id.input_car_plate_number).editText!!
            waitFor { plate.takeIf { it.text.toString() == "CAR 123" } }
            plate.setText("CAR 456")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
            // The saved car is changed on the customer's account.
            val car = waitFor { StubServer.shared().customers.byEmail(email)!!.vehicles.singleOrNull()?.takeIf { it.str("VehiclePlate") == "CAR 456" } }
            assertEquals("Red hatchback", car.str("VehicleMake"))
        }
    }

    @Test
    fun aLocationsDetailsShowItsHoursAndReachTheStore() {
        val activity = openLocations()
        row(activity, "Maple Grill King St (24 h)").findViewById<View>(R.id.info).performClick()
        val details = waitFor { fragments(activity.supportFragmentManager).filterIsInstance<LocationDetailsDialogFragment>().firstOrNull { it.view != null } }
        val view = details.requireView()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The week's opening hours (King St is open around the clock): today's line first, then the coming days in order.
        val hours = view.findViewById<ViewGroup>(R.id.operationHours)
        val days = hours.children.map { it.findViewById<TextView>(R.id.operation_day).text.toString() }.toList()
        val today = DayOfWeek.values().filter { it.name !in days }
        assertEquals(listOf("Today") + today.flatMap { CollectionsUtil.daysStartingFrom(it).drop(1) }.map { it.name }, days)
        // Each row reads its opening and closing time in hours and minutes; the label above reads today's hours.
        assertEquals(List(7) { "00:00 - 00:00" }, hours.children.map { it.findViewById<TextView>(R.id.operation_hour).text.toString() }.toList())
        assertEquals("00:00 - 00:00", view.findViewById<TextView>(R.id.operation_hour_label).text.toString())

        view.findViewById<View>(R.id.phone).performClick()
        val call = opened(activity)
        assertEquals(Intent.ACTION_DIAL to "416-555-0101", call.action to call.data?.schemeSpecificPart)

        // A mail app is installed.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
        view.findViewById<View>(R.id.email_store).performClick()
        val mail = opened(activity)
        assertEquals(listOf("store101@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())

        view.findViewById<View>(R.id.direction).performClick()
        assertEquals("43.6487,-79.3817", opened(activity).data?.getQueryParameter("daddr"))

        view.findViewById<View>(R.id.favourite).performClick()
        waitFor { StubServer.shared().customers.byEmail(email)!!.favoriteRestaurants.takeIf { 101 in it } }
        // The marked location is shown again with its hours once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(7, hours.childCount)

        // "Pick up here" offers the location's order types.
        view.findViewById<View>(R.id.pickup).performClick()
        waitFor { fragments(activity.supportFragmentManager).filterIsInstance<SelectOrderTypeByLocationFragment>().firstOrNull { it.view != null } }
    }

    @Test
    fun theHomesDeliveryAddressesListEditsAndRemovesASavedAddress() {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            AddDeliveryAddressesUseCase(component.userDataSource(), Dispatchers.IO)(
                AddDeliveryAddressesRequest(DeliveryAddress(streetName = "12 Main St", city = "Springfield", postalCode = "01101"))
            ).last()
        }
        homeScreen().binding.drawerNavigationView.findViewById<View>(R.id.item_delivery).performClick()
        val screen = waitFor { fragments(main.supportFragmentManager).filterIsInstance<CustomLocationDeliveryFragment>().firstOrNull { it.view != null } }
        val list = screen.requireView().findViewById<RecyclerView>(R.id.addresses_list)
        val row = waitFor { list.getChildAt(0)?.takeIf { "12 Main St" in texts(it) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Edit opens the address editor on the saved address; the edited street and unit are saved on the customer's account,
        // and the list shows them.
        row.findViewById<View>(R.id.btn_edit).performClick()
        val editor = waitFor { fragments(screen.childFragmentManager).filterIsInstance<EditDeliveryAddressDialog>().firstOrNull { it.view != null } }
        val street = editor.requireView().findViewById<EditText>(R.id.edit_street)
        assertEquals("12 Main St", street.text.toString())
        street.setText("14 Main St")
        editor.requireView().findViewById<EditText>(R.id.et_unit_apt).setText("4B")
        // The notes' counter counts what is typed against the 160 allowed (was the counter's own words, with no count).
        editor.requireView().findViewById<EditText>(R.id.input_delivery_notes).setText("Side door")
        assertEquals("9/160", editor.requireView().findViewById<TextView>(R.id.notes_character_counter).text.toString())
        editor.requireView().findViewById<View>(R.id.btn_add_address).performClick()
        val saved = waitFor { StubServer.shared().customers.byEmail(email)!!.addresses.singleOrNull()?.takeIf { it.str("StreetName") == "14 Main St" && it.str("SuiteNumber") == "4B" } }
        // Its address line (what an order's receipt shows) follows the edit: the app sends back the line it was given.
        assertEquals("4B 14 Main St", saved.str("AddressLine1"))
        assertEquals("Side door", saved.str("Notes"))
        waitFor { list.getChildAt(0)?.takeIf { "14 Main St, unit 4B" in texts(it) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Remove asks first; confirmed, the address is gone from the customer's account.
        list.getChildAt(0).findViewById<View>(R.id.btn_remove).performClick()
        val confirm = waitFor { fragments(screen.childFragmentManager).filterIsInstance<DialogFragment>().firstNotNullOfOrNull { it.dialog as? AlertDialog } }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { StubServer.shared().customers.byEmail(email)!!.addresses.takeIf { it.isEmpty() } }
    }

    @Test
    fun theHomesDeliveryAddressesAddAnAddressFoundBySearch() {
        homeScreen().binding.drawerNavigationView.findViewById<View>(R.id.item_delivery).performClick()
        val screen = waitFor { fragments(main.supportFragmentManager).filterIsInstance<CustomLocationDeliveryFragment>().firstOrNull { it.view != null } }
        val view = screen.requireView()
        // Typed in the search field, the place search offers the addresses that hold the text, in the field's list.
        val search = view.findViewById<AutoCompleteTextView>(R.id.search)
        search.setText("Queen St")
        val suggestions = waitFor { search.adapter?.takeIf { it.count > 0 } }
        val suggestion = suggestions.getView(0, null, search.parent as ViewGroup)
        assertEquals(listOf("500 Queen St W, Toronto", "500 Queen St W", "Toronto, ON M5V 2T6"), texts(suggestion))
        // The picked place's address (looked up by its place id) is marked on the map; confirmed, the locations that deliver
        // there are looked for, and the address details show it.
        suggestion.performClick()
        val confirm = waitFor { view.findViewById<View>(R.id.btn_confirm_add_address)?.takeIf { it.isShown && it.isEnabled } }
        val map = view.findViewById<SharedDeliveryAddressMapSearchView>(R.id.delivery_address_map_search_view).map!!
        assertEquals(listOf(LatLng(43.6479, -79.4004)), map.markers.map { it.position })
        TestBackend.click(confirm)
        val street = waitFor { view.findViewById<EditText>(R.id.edit_street)?.takeIf { it.text.toString() == "500 Queen St W" } }
        assertEquals("M5V 2T6", view.findViewById<EditText>(R.id.input_postal_code).text.toString())
        // The customer signed up with no phone number: the courier's number is asked for.
        view.findViewById<EditText>(R.id.edit_text_phone_number).setText("416-555-0199")
        TestBackend.click(view.findViewById(R.id.btn_add_address))
        // Added, it is saved on the customer's account and listed.
        val saved = waitFor { StubServer.shared().customers.byEmail(email)!!.addresses.singleOrNull() }
        assertEquals(street.text.toString() to "Toronto", saved.str("StreetName") to saved.str("City"))
        val list = view.findViewById<RecyclerView>(R.id.addresses_list)
        waitFor { list.children.firstOrNull { texts(it).any { "500 Queen St W" in it } } }
    }

    @Test
    fun aLocationLinkAsksToConfirmTheLocationAndThenOpensIt() {
        // A link to King St (the selected campus, brand 1), opened from outside the app.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/1/101?actionId=NavigateToLocation"))
        val linked = TestBackend.launchMain(link)
        val confirm = waitFor { linked.supportFragmentManager.findFragmentByTag("ConfirmLocationDialogFragmentTag") as? DialogFragment }
        val shown = waitFor { confirm.dialog?.window?.decorView ?: confirm.view }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(texts(shown).any { "King St" in it })
        // Its map marks King St.
        val map = shown.findViewById<LocationsMapViewImpl>(R.id.location_map_view)
        waitFor { map.googleMap?.markers?.singleOrNull()?.takeIf { it.position == LatLng(43.6487, -79.3817) } }
        shown.findViewById<View>(R.id.btn_confirm_location).performClick()
        val next = opened(linked)
        // The confirmed location opens the location list's call to action (its order types or its menu).
        assertEquals(SelectLocationCampusBasedActivity::class.java.name, next.component?.className)
        assertTrue(next.getParcelableExtra<FlowData>("extra_flow_data") is SelectLocationFlowData.LocationCallToActionFlowData)
    }

    @Test
    fun aSavedAddressOpensTheDeliveryMenuOfTheLocationThatDeliversThere() {
        // An address 4 km west of King St (brand 1's one location that delivers that far; Harbor Noodles does not), one in
        // Montreal, where no location delivers, and one on Front St, which both King St and Harbor Noodles reach.
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            for (address in listOf(DeliveryAddress(streetName = "900 King St W", city = "Toronto", postalCode = "M5V 1P1", latitude = 43.6487, longitude = -79.4300),
                DeliveryAddress(streetName = "1 Rue Sherbrooke", city = "Montreal", postalCode = "H3A 0G4", latitude = 45.5017, longitude = -73.5673),
                DeliveryAddress(streetName = "100 Front St W", city = "Toronto", postalCode = "M5J 1E3", latitude = 43.6455, longitude = -79.3790))) {
                AddDeliveryAddressesUseCase(component.userDataSource(), Dispatchers.IO)(AddDeliveryAddressesRequest(address)).last()
            }
        }
        homeScreen().binding.drawerNavigationView.findViewById<View>(R.id.item_delivery).performClick()
        val screen = waitFor { fragments(main.supportFragmentManager).filterIsInstance<CustomLocationDeliveryFragment>().firstOrNull { it.view != null } }
        val list = screen.requireView().findViewById<RecyclerView>(R.id.addresses_list)
        // The Montreal address: the screen says that no location delivers there.
        TestBackend.click(waitFor { list.children.firstOrNull { "1 Rue Sherbrooke" in texts(it) } })
        val message = waitFor { fragments(screen.childFragmentManager).filterIsInstance<DialogFragment>().firstNotNullOfOrNull { it.dialog as? AlertDialog } }
        assertEquals("No location delivers to this address. Pick up instead?", message.findViewById<TextView>(android.R.id.message)?.text.toString())
        message.dismiss()
        val row = waitFor { list.children.firstOrNull { "900 King St W" in texts(it) } }
        TestBackend.click(row)
        val flow = opened(main).getParcelableExtra<FlowData>("extra_flow_data") as OrderFlowData.ShowMenuItemListForDeliveryFlowData
        val address = StubServer.shared().customers.byEmail(email)!!.addresses.single { it.str("StreetName") == "900 King St W" }
        assertEquals(101 to address.int("Id"), flow.restaurantId to flow.deliveryAddressId)

        // The Front St address: the two locations are offered, and the one picked (Harbor Noodles) opens its delivery menu.
        TestBackend.click(waitFor { list.children.firstOrNull { "100 Front St W" in texts(it) } })
        val picker = waitFor { fragments(screen.childFragmentManager).filterIsInstance<LocationPickerDialogFragment>().firstOrNull { it.view != null } }
        val locations = waitFor { picker.requireView().findViewById<RecyclerView>(R.id.locations)?.takeIf { it.adapter!!.itemCount == 2 } }
        val names = (locations.adapter as LocationAdapter).currentList.map { it.name }
        assertEquals(setOf("Harbor Noodles Front St", "Maple Grill King St (24 h)"), names.toSet())
        // A row's favourite button marks King St favourite at the server, and the open picker shows it.
        locations.scrollToPosition(names.indexOf("Maple Grill King St (24 h)"))
        fun king() = waitFor { locations.children.firstOrNull { "Maple Grill King St (24 h)" in texts(it) } }
        TestBackend.click(king().findViewById(R.id.favorite))
        waitFor { StubServer.shared().customers.byEmail(email)!!.favoriteRestaurants.takeIf { 101 in it } }
        waitFor { (locations.adapter as LocationAdapter).currentList.singleOrNull { it.id == 101 && it.isFavoriteFlag } }
        locations.scrollToPosition(names.indexOf("Harbor Noodles Front St"))
        TestBackend.click(waitFor { locations.children.firstOrNull { "Harbor Noodles Front St" in texts(it) } })
        val chosen = opened(main).getParcelableExtra<FlowData>("extra_flow_data") as OrderFlowData.ShowMenuItemListForDeliveryFlowData
        val front = StubServer.shared().customers.byEmail(email)!!.addresses.single { it.str("StreetName") == "100 Front St W" }
        assertEquals(201 to front.int("Id"), chosen.restaurantId to chosen.deliveryAddressId)
    }

    @Test
    fun theTimeSlotOrderTypeOpensThePickerWhoseSlotIsOrderedFor() {
        // Tomorrow at 9 am (the slots' own zone is the device's: the location gives none): before the front desk's lunch
        // (order by 11:30) at King St, which is open the whole day (its hours are 00:00 to 00:00).
        TestBackend.atTime(DateTime.now().plusDays(1).withTime(9, 0, 0, 0)) {
            val activity = openLocations()
            choose(orderTypes(activity, "Maple Grill King St (24 h)"), R.id.time_slot)
            val screen = Robolectric.buildActivity(MenuItemListActivity::class.java, opened(activity)).setup()
            val menus = screen.get()
            // The menu list's first screen is the picker (its view model through its own factory), loaded with King St's
            // delivery points (one level: the front desk, with its lunch times).
            val picker = waitFor { fragments(menus.supportFragmentManager).filterIsInstance<SelectDeliveryTimeSlotFragment>().firstOrNull { it.view != null } }
            val point = waitFor { picker.viewModel.state.takeIf { !it.isLoading }?.deliveryPoints?.singleOrNull() as? SimpleDeliveryPointItem }
            // Its lunch times on each day from today on, as many days ahead as the app's settings give (the server's
            // settings give no "OrderItemsAvailability.Days": 7, which is a week: today and six days on).
            val slots = point.deliveryPoints.single().getTimeSlots()
            assertEquals(listOf("12:00:00", "12:15:00", "12:30:00"), slots.map { it.timeOfDay }.distinct())
            assertEquals((0..6).map { LocalDate.now().plusDays(it) }, slots.map { it.date!!.toLocalDate() }.distinct().sorted())

            // Choosing the front desk picks its earliest slot; continue puts it in King St's time-slot basket and shows the
            // menus.
            val view = picker.requireView()
            val frontDesk = waitFor { view.allViews.firstOrNull { it.id == R.id.item && it is TextView && it.text.toString() == "Front desk" } }
            TestBackend.click(frontDesk)
            val proceed = waitFor { view.findViewById<View>(R.id.btn_continue)?.takeIf { it.visibility == View.VISIBLE } }
            // The chosen slot is ordered for by its last-order time (its row may be drawn after the button shows).
            waitFor { texts(view).firstOrNull { it == "Order by 11:30 AM" } }
            // The change row's time picker lists today's lunch times once each.
            TestBackend.click(view.findViewById<View>(R.id.btn_change))
            val times = waitFor { fragments(picker.childFragmentManager).filterIsInstance<SharedOrderTimePickerDialog>().firstOrNull { it.view != null } }
            assertEquals(listOf("12:00", "12:15", "12:30"), times.requireView().findViewById<NumberPicker>(R.id.time).displayedValues.toList())
            times.dismiss()
            TestBackend.click(proceed)
            waitFor { fragments(menus.supportFragmentManager).filterIsInstance<MenuItemListFragment>().firstOrNull { it.view != null } }
            val basket = runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getBasketAsync(101, OrderType.TimeSlotOrder) }
            assertEquals(DateTime.now().withTime(12, 0, 0, 0).millis to "Front desk", basket.timeSlotOrderData?.let { it.dateTime.millis to it.deliveryPointTitle })
            // Closed, so that the menus' own loading (its messages) ends with the test.
            screen.pause().stop().destroy()
        }
    }


    /**
     * King St's front-desk lunch slot, saved to the time-slot basket as the picker's continue saves it; then the time-slot
     * order's menu list, as the picker hands it on, with its change-time-slot row's button.
     */
    private fun timeSlotMenuListsChangeButton(): Pair<FragmentActivity, View> {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            val point = component.restaurantRepository().getDeliveryPoints(101, null, true).single()
            SaveTimeSlotDataToBasketUseCase(component.basketRepository(), Dispatchers.Unconfined).invokeFlow(
                SaveTimeSlotDataToBasketUseCase.SaveTimeSlotDataToBasketRequest(101,
                    TimeSlotOrderData(point.name, DateTime.now(), point.getTimeSlots().single(), point.label))).first { it !is Result2.Loading }
        }
        val intent = component.flowIntentFactory().createIntent(OrderFlowData.ShowMenuItemListForTimeSlotOrderFlowData(101))
        val menus = Robolectric.buildActivity(MenuItemListActivity::class.java, intent).setup().get()
        val list = waitFor { fragments(menus.supportFragmentManager).filterIsInstance<MenuItemListFragment>().firstOrNull { it.view != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return menus to waitFor { list.view?.findViewById<View>(R.id.btn_change) }
    }

    @Test
    fun theTimeSlotMenuListsChangeRowReopensTheTimeSlots() {
        // The enterprise menus' list: the row opens the location's time slots again.
        SharedApplication.INSTANCE.appComponent.settings.saveLoyaltyItems(listOf(SettingResponse("OrderFlow.SupportsEnterpriseMenus", "true")))
        val (menus, change) = timeSlotMenuListsChangeButton()
        change.performClick()
        val dialog = waitFor { fragments(menus.supportFragmentManager).filterIsInstance<SelectDeliveryTimeSlotDialog>().firstOrNull { it.view != null } }
        assertEquals(101, dialog.requireArguments().getInt("location_id"))
        // Its toolbar's navigation button (the back arrow) closes it.
        val toolbar = dialog.requireView().findViewById<Toolbar>(R.id.toolbar)
        TestBackend.click((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton && it.isShown })
        waitFor { (fragments(menus.supportFragmentManager).none { it is SelectDeliveryTimeSlotDialog }).takeIf { it } }
    }

    @Test
    fun theSingleMenuListsTimeSlotRowStartsTheOrderAgain() {
        // The single-menu list (the app's default): the row's change leaves the menu list for the home's order start, for a
        // time-slot order.
        val (menus, change) = timeSlotMenuListsChangeButton()
        change.performClick()
        val next = opened(menus)
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(MainFlowData.ShowOrderDeliveryTypeFlowData(OrderType.TimeSlotOrder), next.getParcelableExtra<FlowData>("extra_flow_data"))
        assertTrue(menus.isFinishing)
    }
}
