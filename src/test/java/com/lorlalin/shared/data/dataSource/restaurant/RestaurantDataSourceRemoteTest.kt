package com.lorlalin.shared.data.dataSource.restaurant

import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PriceResponse
import com.lorlalin.shared.data.network.request.CalcTotalRequest
import com.lorlalin.shared.data.network.request.CurbsideOrderRequest
import kotlinx.coroutines.runBlocking
import mappers.toTableOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A location's menu, then the basket's totals and a take-out order, through the app's RestaurantApi and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RestaurantDataSourceRemoteTest {
    @Test
    fun menuThenCalculateAndPlaceATakeOutOrder() = runBlocking {
        val settings = TestBackend.appSettings()
        val api = TestBackend.restaurantApi(settings)
        val menus = RestaurantDataSourceRemote.Impl(api).getDeliveryOptions(101, OrderType.TakeOutOrder)
        val items = menus.flatMap { it.menuItemGroups.orEmpty() }.flatMap { it.menuItems.orEmpty() }
        assertTrue(items.any { it.id == 101 })

        val guest = api.createGuest()
        settings.customerSettings.authToken = guest.token
        // Two burgers with cheddar and a large coffee (the server's catalogue prices them).
        val basket = listOf(
            OrderMenuItemResponse(menuItemId = 101, orderItemQuantity = 2, options = listOf(OrderMenuItemResponse(menuItemId = 11, orderItemQuantity = 2))),
            OrderMenuItemResponse(menuItemId = 104, price = PriceResponse(id = 1042)),
        )
        val check = api.calculateOrder(101, guest.id, true, CalcTotalRequest(orderType = OrderType.TakeOutOrder.name, orderItems = basket)).tableCheck!!
        assertEquals(23.5, check.subtotalAmount!!, 0.001)
        val order = api.createTakeoutOrder(101, guest.id, CurbsideOrderRequest(null, basket, null, null, null, null, null, null, null, null))
        assertEquals(OrderType.TakeOutOrder, order.orderType)
        // As the basket keeps it: nothing paid yet, so the whole total is still out.
        val tableOrder = order.toTableOrder(101)
        assertEquals(check.totalAmount!!, tableOrder.tableChecks.single().outAmount!!, 0.001)
        assertFalse(tableOrder.isPaid)
    }
}
