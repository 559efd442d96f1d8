/*
 * Checks that order flow data turns into the flow data the menu list and item details screens
 * receive. The first test maps a call-to-action that shows a menu group, then converts it to
 * take-out list data. The second test writes add-item flow data to a Parcel, reads it back through
 * its CREATOR and converts the copy to add-item details data.
 */
package com.lorlalin.shared.features.order

import android.os.Parcel
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.order.details.MenuItemDetailsFlowData
import com.lorlalin.shared.features.order.list.MenuItemListFlowData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a location's order flow reaches the menu list and an item's details. */
@RunWith(RobolectricTestRunner::class)
class OrderFlowMapperTest {

    @Test
    fun callToActionOpensTheLocationMenuScrolledToTheGroup() {
        val location = Location(id = 7, name = "Main Street")
        val flow = OrderFlowData.OrderCallToActionFlowData(7, OrderType.TakeOutOrder, location,
            OrderCallToActionData.OrderShowMenuGroupActionData(5, 42)).mapCallToActionFlowData()

        // The cast fails, and so does the test, if the take-out order type leads to any other list
        // flow data subclass.
        val list = flow.toMenuItemListFlowData() as MenuItemListFlowData.SelectMenuItemListForTakeOutFlowData
        assertEquals(7, list.restaurantId)
        assertEquals("Main Street", list.restaurantName)
        assertEquals(OrderType.TakeOutOrder, list.orderType)
        // Only the second argument of OrderShowMenuGroupActionData, 42, is checked; the 5 given
        // beside it is not asserted anywhere.
        assertEquals(MenuItemListAction.ScrollToMenuItemGroupAction(42), list.action)
    }

    @Test
    fun addItemFlowSurvivesTheParcelAndOpensTheItem() {
        val parcel = Parcel.obtain()
        OrderFlowData.TakeOutAddOrderMenuItemFlowData(7, 11, OrderType.TakeOutOrder, 3, true).writeToParcel(parcel, 0)
        // Writing leaves the read position at the end of the data, so it is rewound to 0 or
        // createFromParcel would read nothing that was written.
        parcel.setDataPosition(0)
        val restored = OrderFlowData.TakeOutAddOrderMenuItemFlowData.CREATOR.createFromParcel(parcel)

        val details = restored.toMenuItemDetailsFlowData(listOf("image")) as MenuItemDetailsFlowData.AddMenuItemFlowData
        // The expected 7, 11 and 3 are the first, second and fourth constructor arguments; the
        // trailing true is not checked after the round trip.
        assertEquals(listOf(7, 11, 3), listOf(details.restaurantId, details.menuItemId, details.parentGroupId))
        assertEquals(listOf("image"), details.transitionNames)
    }
}
