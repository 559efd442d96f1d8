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

/** The campus-based location list, opened as the app opens a location choice: through its own intent factory. */
@RunWith(RobolectricTestRunner::class)
class LocationSelectCampusBasedFragmentTest {

    @Before
    fun app() {
        TestBackend.startApp()
    }

    /** The location choice, opened by its intent factory for the guest the splash creates, with the first brand chosen, as the home leaves them. */
    private fun openLocationChoice(): SelectLocationCampusBasedActivity {
        val component = SharedApplication.INSTANCE.appComponent
        runBlocking {
            component.userDataSource().createGuest()
            component.brandRepository().selectBrand(1).collect {}
        }
        val intent = component.flowIntentFactory().createIntent(SelectLocationFlowData.ReturnSelectedLocationFlowData())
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
}
