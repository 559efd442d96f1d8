/*
 * Builds the whole dependency graph of MenuItemDetailsViewModel under Robolectric, with
 * repositories over Realm, local files and TestBackend's restaurant API, after a guest customer is
 * created. The first test drives the view model through events in order: it opens an item,
 * confirms with no size chosen, picks a size and confirms again. It then checks the emitted
 * effects and the basket contents. The second test collects the loyalty points use case on an IO
 * coroutine and checks that changing the stored cards' balances pushes a new value through the
 * flow. Work runs on Dispatchers.IO, so each step polls with waitUntil before the next event is
 * sent.
 */
package com.lorlalin.shared.features.order.details

import android.content.Context
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.basket.FileBasketStore
import app.orders.OrderEvent
import app.orders.OrderEventSender
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitUntil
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
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.dataSource.user.InitialAppDataSource
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.user.OffersRemoteDataSource
import com.lorlalin.shared.data.dataSource.user.OrderedItemMapper
import com.lorlalin.shared.data.dataSource.user.PaymentCardProgramsCache
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSourceRemote
import com.lorlalin.shared.data.dataSource.user.UserLocalDataSource
import com.lorlalin.shared.data.dataSource.user.UserSessionSource
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.domain.usecases.GetBadgesUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.SubscribeBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.UpdateOrderItemInBasketUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableCustomerCardsForCurrentBrandUseCase
import com.lorlalin.shared.domain.usecases.cards.GetObservableLoyaltyPointsUseCase
import com.lorlalin.shared.domain.usecases.location.GetLocationByIdUseCase
import com.lorlalin.shared.features.order.details_v2.SelectedOption
import com.lorlalin.shared.features.order.details_v2.usecase.ChangeModifierQuantityUseCase
import com.lorlalin.shared.features.order.details_v2.usecase.ConvertModifierTreeToOrderItem
import com.lorlalin.shared.util.BarcodeRenderer
import io.realm.Realm
import app.api2.Result2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import stubs.server.SignedCalls
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Item details: customise an item from the stand-in server's menu and add it to the basket. */
@RunWith(RobolectricTestRunner::class)
class MenuItemDetailsViewModelTest {
    @Test
    fun aRequiredSizeIsAskedForThenTheItemGoesToTheBasket() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Realm must be initialised before RestaurantDataSourceLocal.RealmImpl is used by the
        // restaurant repository.
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // A guest session has to exist before the data sources and use cases below make customer
        // calls; the returned guest is not needed here.
        runBlocking { users.createGuest() }
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO),
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings),
            SharedTableOrderDataSource(restaurants, settings), SharedBasketMapper(), BasketDataSourceRemote.Impl(api, users, settings), settings)
        val io = Dispatchers.IO
        val viewModel = MenuItemDetailsViewModel(
            GetItemDetailsUseCase.Impl(restaurants, GetObservableLoyaltyPointsUseCase(users, baskets, appData, settings, io), settings, io),
            GetItemDetailsByClientIdUseCase.Impl(baskets, users, settings, io), AddToBasketUseCase(baskets, settings, io),
            UpdateOrderItemInBasketUseCase(baskets, io), GetCachedCustomerUseCase(users, io), GetLocationByIdUseCase(restaurants, io),
            GetObservableCustomerCardsForCurrentBrandUseCase(users, appData, io), GetClientAppPaymentCardProgramsUseCase(appData, io),
            GetBasketUseCase(baskets, io), SubscribeBasketUseCase(baskets, io), settings, ChangeModifierQuantityUseCase.Impl(io),
            GetBadgesUseCase(appData, io), ConvertModifierTreeToOrderItem.Impl(io),
            object : OrderEventSender {
                // Order events are dropped, so nothing in this test depends on what the view model
                // reports through the sender.
                override fun sendAll(vararg events: OrderEvent) {}
            },
        )

        // Null effects are recorded too, which is why the waits and the final check filter with it
        // != null.
        val effects = ArrayList<OrderDetailsEffect?>()
        // observeForever needs no lifecycle owner; the observer is never removed and lasts for the
        // whole test.
        viewModel.effects.observeForever(Observer<OrderDetailsEffect?> { effects.add(it) })

        // The menu list has loaded the location's menus before an item is opened.
        runBlocking { restaurants.getLocationMenuDetails(101, OrderType.TakeOutOrder, null, false, emptySet()).toList() }
        // The lemonade (location 101, drinks 12) must be given one of its sizes.
        val flowData = MenuItemDetailsFlowData.AddMenuItemFlowData(101, 103, 12, OrderType.TakeOutOrder, transitionNames = emptyList())
        // The location id 101 matches the flow data's first argument. The menus loaded just above
        // are read while the item's tree is built asynchronously, so rootNode is polled next.
        viewModel.handleEvent(MenuItemDetailsEvent.ItemSelectedEvent(101, flowData))
        waitUntil { viewModel.viewState.value?.rootNode != null }
        // Confirming before the required size group has a choice should emit
        // ShowValidationErrorEffect rather than add anything to the basket.
        viewModel.handleEvent(MenuItemDetailsEvent.ConfirmEvent)
        waitUntil { effects.any { it != null } }
        // The message prints every effect and the current state, so a failure shows what arrived
        // instead.
        assertTrue("$effects ${viewModel.viewState.value}", effects.any { it is OrderDetailsEffect.ShowValidationErrorEffect })

        // Options from all groups are searched by modifier name; first throws
        // NoSuchElementException if no option is named Regular.
        val size = viewModel.viewState.value!!.rootNode!!.groups.flatMap { it.options }.first { it.modifier.name == "Regular" }
        viewModel.handleEvent(MenuItemDetailsEvent.OnSelectOptionEvent(size, SelectedOption(1, null)))
        // The selection map is keyed by option id; waiting for the key ensures the next confirm
        // sees the chosen size.
        waitUntil { viewModel.viewState.value?.selection?.containsKey(size.id) == true }
        viewModel.handleEvent(MenuItemDetailsEvent.ConfirmEvent)
        waitUntil { effects.any { it is OrderDetailsEffect.AddedToBasketEffect } }

        // Comparing with a fresh AddedToBasketEffect relies on its equality, and taking the last
        // non-null effect requires that nothing followed it.
        assertEquals("$effects", OrderDetailsEffect.AddedToBasketEffect(), effects.last { it != null })
        // The !! fails the test if the repository has no current basket after the add.
        val basket = runBlocking { baskets.getCurrentBasket() }
        assertEquals(listOf("Lemonade"), basket!!.orderItems.map { it.name })
    }

    @Test
    fun aNewPointsBalanceReachesTheItemsLoyaltyPoints() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // The guest's id and token sign the request on the next line that gives this customer a
        // card in program 2.
        val guest = runBlocking { users.createGuest() }
        // A loyalty member of program 2, which redeems points, so the points follow the basket too.
        SignedCalls().obj("POST", "customers/${guest.id}/paymentCards/paymentCardPrograms/2/cards/getFromProvider", "{}", guest.token)
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO),
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings),
            SharedTableOrderDataSource(restaurants, settings), SharedBasketMapper(), BasketDataSourceRemote.Impl(api, users, settings), settings)
        // The collector appends on an IO thread while waitUntil reads on the test thread, so a
        // copy-on-write list keeps the reads consistent.
        val points = CopyOnWriteArrayList<Double>()
        // The coroutine runs in its own scope, not tied to the test, so it keeps collecting until
        // job.cancel() further down.
        val job = CoroutineScope(Dispatchers.IO).launch {
            GetObservableLoyaltyPointsUseCase(users, baskets, appData, settings, Dispatchers.IO)(
                GetObservableLoyaltyPointsUseCase.GetObservableLoyaltyPointsRequest()
            ).collect { result ->
                (result as? Result2.Success)?.data?.balances?.firstOrNull()?.let { points.add(it.totalAmountInPoints) }
            }
        }
        // Waiting for the first balance ensures collection is running before the cards change, so
        // 1234.0 arrives as an update.
        waitUntil { points.isNotEmpty() }

        // The card's points change (an order earned some): the item's loyalty points show the new balance.
        runBlocking {
            // first() takes the current card list and stops collecting.
            val cards = users.getObservableCustomerCards().first()
            // Each card is copied with every balance set to 1234.0 points; a card whose balances
            // are null keeps null.
            users.updatePaymentCards(cards.map { card -> card.copy(balances = card.balances?.map { it.copy(totalAmountInPoints = 1234.0) }) })
        }
        waitUntil { 1234.0 in points }
        job.cancel()
        // The message lists every balance the flow delivered, in order.
        assertTrue("$points", 1234.0 in points)
    }
}
