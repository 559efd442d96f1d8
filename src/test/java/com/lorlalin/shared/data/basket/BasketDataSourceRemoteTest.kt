/*
 * Checks the basket's remote source against the server's totals and orders, with every
 * collaborator built by hand instead of taken from the app's wiring. A guest is created first, so
 * both calls carry the guest's session. The same two items are priced and then ordered, and the
 * order must carry the same total as the priced check.
 */
package com.lorlalin.shared.data.basket

import androidx.test.core.app.ApplicationProvider
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemoteFactory
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.network.model.PriceResponse
import com.lorlalin.shared.data.network.request.CalcTotalRequest
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.util.BarcodeRenderer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The basket's totals and a take-out order for the signed-in guest, through the basket's remote source. */
@RunWith(RobolectricTestRunner::class)
class BasketDataSourceRemoteTest {
    @Test
    fun calculateThenPlaceATakeOutOrder() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val settings = TestBackend.appSettings()
        val api = TestBackend.restaurantApi(settings)
        // The factory's result is cast because the user source takes the concrete
        // UserDataSourceRemote.
        val remote = UserDataSourceRemoteFactory { api }.get() as UserDataSourceRemote
        val users = UserDataSource.Impl(UserSessionSource.CustomerCardStoreImpl(), remote, UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl())
        // The basket source receives the same users object, so it works with this guest.
        users.createGuest()
        val basket = BasketDataSourceRemote.Impl(api, users, settings)
        // Item 101 is ordered twice with option 11 twice. Item 104 names price 1042 rather than
        // taking a default.
        val items = listOf(
            OrderMenuItemResponse(menuItemId = 101, orderItemQuantity = 2, options = listOf(OrderMenuItemResponse(menuItemId = 11, orderItemQuantity = 2))),
            OrderMenuItemResponse(menuItemId = 104, price = PriceResponse(id = 1042)),
        )
        val totals = basket.calcTotal(101, CalcTotalRequest(clientOrderId = "c-1", orderType = OrderType.TakeOutOrder.name, orderItems = items), true)
        assertEquals(listOf("c-1", OrderType.TakeOutOrder), listOf(totals.clientOrderId, totals.orderType))
        // If a burger is 9.5 and cheddar adds 1.0, as the other tests price them, the two burgers
        // come to 21.0, which leaves 2.5 for item 104 at price 1042.
        assertEquals(23.5, totals.firstCheck!!.subtotalAmount!!, 0.001)
        val order = basket.placeOrder(101, OrderRequest("c-1", OrderType.TakeOutOrder, null, null, null, null, null, items,
            null, null, null, null, "no onions", null, null, null))
        // The order's total must equal the calculated total, so placing the order does not reprice
        // it.
        assertEquals(listOf(101, OrderType.TakeOutOrder, totals.firstCheck!!.totalAmount), listOf(order.restaurantId, order.orderType, order.firstCheck!!.totalAmount))
    }
}
