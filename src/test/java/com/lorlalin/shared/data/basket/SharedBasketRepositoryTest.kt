/*
 * Builds the basket chain the way the app does, by hand: a guest user, the restaurant repository
 * over Realm and the remote source, the table order source, and a file-backed basket store. Items
 * are resolved through fetchBasketList, added to the basket and then priced by calculateBasket.
 * The priced basket must keep the location and the single item, and the server's subtotal must
 * reach its table order.
 */
package com.lorlalin.shared.data.basket

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import app.basket.FileBasketStore
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.restaurant.DefaultDeliveryTimeFinder
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceLocal
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceRemote
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemoteFactory
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The basket as the app builds it: items from the location's menu, then the server's totals. */
@RunWith(RobolectricTestRunner::class)
class SharedBasketRepositoryTest {
    @Test
    fun itemsFromTheMenuAreAddedAndPriced() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // RestaurantDataSourceLocal.RealmImpl needs Realm initialized before the repository first
        // uses it.
        Realm.init(context)
        val settings = TestBackend.appSettings()
        val api = TestBackend.restaurantApi(settings)
        val users = UserDataSource.Impl(UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemoteFactory { api }.get() as UserDataSourceRemote,
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl())
        // The guest must exist before the basket source prices anything, since that source is
        // given these users.
        users.createGuest()
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        val tables = SharedTableOrderDataSource(restaurants, settings)
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings), tables,
            SharedBasketMapper(), BasketDataSourceRemote.Impl(api, users, settings), settings)
        val type = OrderType.TakeOutOrder
        // A burger with cheddar, as the menu lists them.
        val items = tables.fetchBasketList(101, type, listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11,
            options = listOf(OrderMenuItemResponse(menuItemId = 11)))))
        // A copy in a new ArrayList, because the method takes an ArrayList rather than a List.
        baskets.addOrderItemListAsync(101, type, ArrayList(items))
        // Loading emissions are skipped. An error result fails on the cast below with a
        // ClassCastException rather than on an assertion.
        val result = baskets.calculateBasket(101, type, OrderParams()).first { it !is Result2.Loading }
        val priced = (result as Result2.Success).data
        // The burger and its cheddar count as one order item: the option stays inside the item.
        assertEquals(listOf(101, 1), listOf(priced.basket.location.id, priced.basket.orderItems.size))
        // One burger with cheddar comes to 10.5, which is 9.5 for the burger plus 1.0 for the
        // option if the burger keeps the 9.5 price the cache test reads.
        assertEquals(10.5, priced.tableOrder.firstCheck!!.subtotalAmount!!, 0.001)
    }
}
