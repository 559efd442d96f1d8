package com.lorlalin.shared.features.location.pickup

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.features.location.SelectLocationCampusBasedActivity
import com.lorlalin.shared.features.location.SelectLocationFlowData
import com.lorlalin.shared.features.location.pickup.views.location_list.LocationAdapter
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesView
import com.lorlalin.shared.features.location.pickup.views.messages.LocationMessagesViewImpl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.last
import app.api2.Result2
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData
import com.lorlalin.shared.navigation.FlowData
import org.robolectric.Shadows.shadowOf

/** The campus-based location list, opened as the app opens a location choice: through its own intent factory. */
@RunWith(RobolectricTestRunner::class)
class LocationSelectCampusBasedFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    /** The location choice, opened by its intent factory for the guest the splash creates, with the first brand chosen, as the home leaves them. */
    private fun openLocationChoice(flowData: SelectLocationFlowData = SelectLocationFlowData.ReturnSelectedLocationFlowData()): SelectLocationCampusBasedActivity {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            component.userDataSource().createGuest()
            component.brandRepository().selectBrand(1).collect {}
        }
        val intent = component.flowIntentFactory().createIntent(flowData)
        assertEquals(SelectLocationCampusBasedActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(SelectLocationCampusBasedActivity::class.java, intent).setup().get()
    }

    @Test
    fun theLocationChoiceListsTheSelectedBrandsLocations() {
        val activity = openLocationChoice()
        val host = activity.supportFragmentManager.findFragmentById(R.id.map_navigator_host_fragment)!!
        val fragment = host.childFragmentManager.fragments.filterIsInstance<LocationSelectCampusBasedFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.locations)
        // the loading skeleton's placeholder rows stand in the list until the locations come
        TestBackend.waitUntil(100) { list.adapter is LocationAdapter && list.adapter!!.itemCount > 0 }
        // the brand's two locations (the other brand's one is not listed)
        assertEquals(2, list.adapter!!.itemCount)
        // an unbounded request of all brands, with the same filter and position, is not answered from the brand's cache
        val all = runBlocking { SharedApplication.INSTANCE.appComponent.restaurantRepository().getLocations(null, null, null, null).last() }
        assertEquals(listOf(101, 102, 201), (all as Result2.Success).data.map { it.id }.sorted())
    }

    @Test
    fun aSearchThatFindsNoLocationSaysSoWithNoButton() {
        val activity = openLocationChoice()
        // the list's message card, as a search with no results draws it (its message has no button text)
        val messages = LocationMessagesViewImpl(activity, null)
        messages.render(LocationMessagesView.LocationState(LocationMessagesView.MessageType.NO_SEARCHED_LOCATIONS, null))
        assertEquals("No locations found", messages.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("", messages.findViewById<TextView>(R.id.msgButton).text.toString())
    }

    /** A reorder that asks for a location: the chosen location's basket gets the item, and its order summary is asked for. */
    @Test
    fun aReorderAddsTheItemAtTheChosenLocationAndOpensItsSummary() {
        val item = SharedOrderItem(null, MenuItemDetail(id = 12, name = "Lemonade"), OrderedItemSpec("", id = 12, name = "Lemonade"))
        val activity = openLocationChoice(SelectLocationFlowData.SelectLocationAndAddOrderMenuItemFlowData(item))
        val host = activity.supportFragmentManager.findFragmentById(R.id.map_navigator_host_fragment)!!
        val fragment = host.childFragmentManager.fragments.filterIsInstance<LocationSelectCampusBasedFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.locations)
        TestBackend.waitUntil(100) { list.adapter is LocationAdapter && list.adapter!!.itemCount > 0 }
        TestBackend.click(waitFor { list.findViewHolderForAdapterPosition(0)?.itemView })

        // The order summary asks the guest to sign in first.
        val login = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(RegistrationWithResultFlowData(activity.getString(R.string.mgn_msg_please_login_to_proceed_to_checkout),
            activity.getString(R.string.mgn_dialog_title_login_join)), login.intent.getParcelableExtra<FlowData>("extra_flow_data"))
        assertEquals(listOf("Lemonade"), runBlocking { SharedApplication.INSTANCE.appComponent.basketRepository().getCurrentBasket() }!!.orderItems.map { it.name })
    }
}
