/*
 * Builds the reorder path by hand over one TestBackend API and settings. The pieces are a guest
 * user data source, a restaurant repository, a remote basket source and a SharedBasketRepository
 * with a file basket store. An order is placed straight through the remote basket source, and
 * FullReorderImpl then rebuilds the location's basket from that order's id. The placed order's id
 * is the only link between the two halves, and the guest is created before either call because the
 * remote sources are given that same user data source.
 */
package com.lorlalin.shared.domain.usecases.order

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.Result2
import app.basket.FileBasketStore
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.basket.SharedBasketConverter
import com.lorlalin.shared.data.basket.SharedBasketMapper
import com.lorlalin.shared.data.basket.SharedBasketRepository
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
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
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Reorder from the order history: a placed order's items come back as the location's basket. */
@RunWith(RobolectricTestRunner::class)
class ReorderFromOrderHistoryUseCaseTest {
    @Test
    fun aPlacedOrderIsRebuiltAsTheBasket() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings()
        val api = TestBackend.restaurantApi(settings)
        // The factory wraps the same api, and its get() result is cast to UserDataSourceRemote,
        // which throws if the factory yields another type.
        val users = UserDataSource.Impl(UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemoteFactory { api }.get() as UserDataSourceRemote,
            UserLocalDataSource(context), BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl())
        users.createGuest()
        // The repository shares users and settings with the basket classes below, so location
        // lookups and basket conversion see the same session and configuration.
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        // The remote source is kept in a variable because it serves twice: here to place the
        // order, and inside the basket repository during the reorder.
        val remote = BasketDataSourceRemote.Impl(api, users, settings)
        // Both the converter and the table-order source read locations through the one restaurant
        // repository built above.
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings),
            SharedTableOrderDataSource(restaurants, settings), SharedBasketMapper(), remote, settings)
        // Both lines are from group 11: item 101 with quantity 2, and item 104 with no quantity
        // given, which counts as 1, so the lines total 3.
        val items = listOf(
            OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2),
            OrderMenuItemResponse(menuItemId = 104, menuItemGroupId = 11),
        )
        // Only the leading string, the order type and the item list are set, and every other
        // positional field is null.
        val order = remote.placeOrder(101, OrderRequest("c-1", OrderType.TakeOutOrder, null, null, null, null, null, items,
            null, null, null, null, null, null, null, null))

        val reorder = ReorderFromOrderHistoryUseCase.FullReorderImpl(baskets, restaurants, Dispatchers.Unconfined)
        // The request names location 101, the placed order's id and the order type, and the !!
        // fails the test at once if the order came back without an id.
        val result = reorder.invokeFlow(ReorderByOrderIdRequest(101, order.id!!, OrderType.TakeOutOrder, null))
            .first { it !is Result2.Loading }
        // The cast throws if the first non-Loading value is an Error.
        val basket = (result as Result2.Success).data.basket
        assertEquals(101, basket.location.id)
        // Two lines: the burger twice and one more item.
        assertEquals(listOf(2, 3), listOf(basket.orderItems.size, basket.orderItems.sumOf { it.quantity }))
    }
}
