/*
 * Checks brand selection through BrandRepository, with each collaborator built by hand over the
 * app's API and one file-backed CurrentBrandStorage. The same storage instance is given to both
 * InitialAppDataSource and BrandRepository, so what the repository stores is what the test reads
 * back. The first test selects a brand as a guest and reads it back from storage. The second adds
 * the restaurant and basket chain and runs SelectBrandUseCase, checking that a basket at one of
 * the brand's locations is kept.
 */
package com.lorlalin.shared.data.brands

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
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.restaurant.DefaultDeliveryTimeFinder
import com.lorlalin.shared.data.dataSource.restaurant.LocationCache
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceLocal
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantDataSourceRemote
import com.lorlalin.shared.data.dataSource.restaurant.RestaurantRepository
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.user.OffersRemoteDataSource
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.PaymentCardProgramsCache
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test builds its own graph, so neither depends on the other's brand, guest or basket.
 */
@RunWith(RobolectricTestRunner::class)
class BrandRepositoryTest {
    @Test
    fun aGuestSelectsABrandAndItIsStored() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        // Here settings and the API are given the context, unlike the basket tests.
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val storage = CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO)
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, storage,
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        // The repository receives the storage that appData also holds, so a selection is visible
        // through either.
        val brands = BrandRepository.Impl(users, BrandRemoteDataSource.Impl(api, Dispatchers.IO), appData, storage)
        // The guest is created after the graph is built but before any selection, since selecting
        // as a guest is the case under test.
        users.createGuest()

        // last() waits for the selection flow to finish and takes its final emission.
        val selected = brands.selectBrand(2).last()

        // A guest's brand is kept on the device only: it becomes the stored current brand.
        assertEquals(2, (selected as Result2.Success).data?.id)
        // Read from storage, not from the flow, which shows the selection was written there.
        assertEquals(2, storage.currentBrand()?.id)
    }

    @Test
    fun selectingTheBrandOfTheBasketsLocationKeepsTheBasket() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        val storage = CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO)
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, storage,
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        val brands = BrandRepository.Impl(users, BrandRemoteDataSource.Impl(api, Dispatchers.IO), appData, storage)
        users.createGuest()
        // This repository has its own LocationCache, separate from the one appData holds.
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        val tables = SharedTableOrderDataSource(restaurants, settings)
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings), tables,
            SharedBasketMapper(), BasketDataSourceRemote.Impl(api, users, settings), settings)
        // A burger at Maple Grill King St (location 101 of brand 1).
        val items = tables.fetchBasketList(101, OrderType.TakeOutOrder, listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11)))
        // The basket holds one item at location 101 before the brand is chosen.
        baskets.addOrderItemListAsync(101, OrderType.TakeOutOrder, ArrayList(items))

        // The use case is invoked with request 1 and runs on Dispatchers.IO. last() waits until it
        // has finished with the basket.
        SelectBrandUseCase(brands, baskets, Dispatchers.IO)(SelectBrandUseCaseRequest(1)).last()

        // The basket's location belongs to the selected brand, so the basket and its item stay.
        assertEquals(1, baskets.getCurrentBasket()?.orderItems?.size)
    }
}
