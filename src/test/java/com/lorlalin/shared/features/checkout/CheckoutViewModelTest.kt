package com.lorlalin.shared.features.checkout

import android.content.Context
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import app.basket.FileBasketStore
import app.orders.OrderEvent
import app.orders.OrderEventSender
import app.payment.PaymentFlowImpl
import app.validation.PasswordValidatorImpl
import com.lorlalin.campus.di.payments.ExternalPaymentProvider
import com.lorlalin.orderon.TestBackend
import com.lorlalin.orderon.TestBackend.waitUntil
import com.lorlalin.shared.data.basket.BasketDataSourceRemote
import com.lorlalin.shared.data.basket.SharedBasketConverter
import com.lorlalin.shared.data.basket.SharedBasketMapper
import com.lorlalin.shared.data.basket.SharedBasketRepository
import com.lorlalin.shared.data.basket.SharedTableOrderDataSource
import com.lorlalin.shared.data.brands.BrandRemoteDataSource
import com.lorlalin.shared.data.brands.BrandRepository
import com.lorlalin.shared.data.brands.CurrentBrandStorage
import com.lorlalin.shared.data.brands.GetCurrentBrandUseCase
import com.lorlalin.shared.data.dataSource.location.LocationDataSource2
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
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
import com.lorlalin.shared.data.ui.OrderRequest
import com.lorlalin.shared.domain.usecases.GetAvailablePaymentMethodsUseCase
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetClientAppPaymentCardProgramsUseCase
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.GetOrderItemsAvailabilityUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderAvailableTimeUseCase
import com.lorlalin.shared.domain.usecases.basket.CalculateOrderUseCase
import com.lorlalin.shared.domain.usecases.basket.ClearBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.CreditCard3dSecureHelper
import com.lorlalin.shared.domain.usecases.basket.GetBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.PlaceOrderUseCase
import com.lorlalin.shared.domain.usecases.basket.RefreshBasketUseCase
import com.lorlalin.shared.domain.usecases.basket.RemoveOrderItemUseCase
import com.lorlalin.shared.domain.usecases.menu.GetNoDisplayGroupsUseCase
import com.lorlalin.shared.domain.usecases.menu.GetPairingsUseCase
import com.lorlalin.shared.domain.usecases.order.CancelOrderReservationUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase
import com.lorlalin.shared.domain.usecases.order.ReorderFromOrderHistoryUseCase.ReorderRequest.ReorderByOrderIdRequest
import com.lorlalin.shared.domain.usecases.order.UpdateBasketUseCase
import com.lorlalin.shared.domain.usecases.rewards.GetOrderOffersUseCase
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEffect
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutEvent
import com.lorlalin.shared.features.checkout.usecases.ChangeOrderTypeUseCase
import com.lorlalin.shared.features.cutlery.AddCutleryItemsToOrderUseCase
import com.lorlalin.shared.features.location.curbside.GetCurbsideDataUseCase
import com.lorlalin.shared.features.profile.usecase.CustomerUpdateUseCase
import com.lorlalin.shared.util.BarcodeRenderer
import app.api2.Result2
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Checkout: the basket is calculated by the stand-in server and placed as an order. */
@RunWith(RobolectricTestRunner::class)
class CheckoutViewModelTest {
    @Test
    fun theBasketIsPlacedAsAnOrder() {
        // Robolectric's application context, used for Realm, file stores, resources and the test
        // backend.
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Realm is initialised before any Realm-backed source below is built or used.
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // A guest customer is created on this users instance before any order or basket call is
        // made through it.
        runBlocking { users.createGuest() }
        // Brand storage is shared by the app data source and, later, the brand repository given to
        // GetCurrentBrandUseCase.
        val brands = CurrentBrandStorage.FileCurrentBrandStorage(context, Dispatchers.IO)
        val appData = InitialAppDataSource.Impl(
            OffersRemoteDataSource(api, Dispatchers.IO), users, brands,
            PaymentCardProgramsCache.PaymentCardProgramCacheImpl(), LocationDataSource2.Impl(context), LocationCache.LocationCacheImpl(), settings,
        )
        // One restaurant repository serves the basket converters, the reorder and the checkout's
        // use cases alike.
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        // The remote source is kept in its own value because the past order below is placed
        // through it directly.
        val remote = BasketDataSourceRemote.Impl(api, users, settings)
        // This single basket repository is shared by the reorder and the view model, so the
        // reordered basket is the one the checkout loads.
        val baskets = SharedBasketRepository(FileBasketStore(context), SharedBasketConverter(restaurants, settings),
            SharedTableOrderDataSource(restaurants, settings), SharedBasketMapper(), remote, settings)
        val io = Dispatchers.IO
        // The basket: a past order's two burgers, brought back as the location's basket.
        runBlocking {
            // A take-out order at location 101 of item 101 (group 11), quantity 2, with every
            // other request field null; past.id!! expects the server to return an id.
            val past = remote.placeOrder(101, OrderRequest("c-1", OrderType.TakeOutOrder, null, null, null, null, null,
                listOf(OrderMenuItemResponse(menuItemId = 101, menuItemGroupId = 11, orderItemQuantity = 2)),
                null, null, null, null, null, null, null, null))
            // The reorder runs on Dispatchers.Unconfined. The first call skips Loading results and
            // suspends until a final result arrives, so the basket is stored before the view model
            // is built.
            ReorderFromOrderHistoryUseCase.FullReorderImpl(baskets, restaurants, Dispatchers.Unconfined)
                .invokeFlow(ReorderByOrderIdRequest(101, past.id!!, OrderType.TakeOutOrder, null)).first { it !is Result2.Loading }
        }
        // Collects, in order, every event the checkout hands to its OrderEventSender.
        val sent = ArrayList<OrderEvent>()
        // Each use case gets the same io dispatcher and the shared repositories built above.
        val viewModel = CheckoutViewModel(
            GetBasketUseCase(baskets, io), CustomerUpdateUseCase(users, io), GetCachedCustomerUseCase(users, io),
            GetObservableCustomerUseCase(users, io), GetAvailablePaymentMethodsUseCase(appData, users, io),
            GetClientAppPaymentCardProgramsUseCase(appData, io), CalculateOrderUseCase(baskets, io),
            PlaceOrderUseCase(baskets, users, restaurants, CreditCard3dSecureHelper(users, context.resources, settings, io), appData, settings, io),
            RemoveOrderItemUseCase(baskets, io), ClearBasketUseCase(baskets, io), RefreshBasketUseCase(baskets, io),
            UpdateBasketUseCase(baskets, io), GetCurbsideDataUseCase(users, io), GetOrderItemsAvailabilityUseCase(restaurants, io),
            CalculateOrderAvailableTimeUseCase(io), CancelOrderReservationUseCase(restaurants, io), GetPairingsUseCase(restaurants, io),
            GetNoDisplayGroupsUseCase(restaurants, io),
            GetCurrentBrandUseCase(BrandRepository.Impl(users, BrandRemoteDataSource.Impl(api, io), appData, brands), io),
            GetOrderOffersUseCase(users, appData, io), ChangeOrderTypeUseCase(users, restaurants, baskets, io),
            AddCutleryItemsToOrderUseCase(baskets, restaurants, io), OrderItemPriceCalculator.DefaultOrderItemPriceCalculator(),
            ExternalPaymentProvider(), PaymentsManager(settings), settings, PasswordValidatorImpl(settings),
            object : OrderEventSender {
                // Keeps all events of each call, so one sendAll with several events adds them all.
                override fun sendAll(vararg events: OrderEvent) { sent.addAll(events) }
            },
            PaymentFlowImpl(),
        )
        // Nulls are kept too, so the list records every value the LiveData emits.
        val effects = ArrayList<CheckoutEffect?>()
        // observeForever needs no lifecycle owner, so every effect emitted from here on is
        // recorded for the whole test.
        viewModel.effects.observeForever(Observer<CheckoutEffect?> { effects.add(it) })

        // Starts the checkout as a take-out order summary at location 101, which loads and
        // calculates the stored basket.
        viewModel.handleEvent(CheckoutEvent.OrderSummaryFlowEvent(
            OrderSummaryFlowData.TakeOutOrderSummaryFlowData(101, OrderType.TakeOutOrder, false)))
        // A tableOrder in the summary is used as the sign that the calculation has answered.
        waitUntil { viewModel.viewState.value?.summary?.tableOrder != null }
        // The two burgers must price above zero; the failure message prints the whole view state.
        val due = viewModel.viewState.value!!.summary.amountDue
        assertTrue("${viewModel.viewState.value}", due > 0.0)

        // The brand has rewards: the calculated order's offers open on the first "place order", and closing them with
        // none picked places the order.
        waitUntil { viewModel.predefinedDiscounts.isNotEmpty() }
        // With rewards available, the first "place order" opens the offers instead of placing the
        // order.
        viewModel.handleEvent(CheckoutEvent.OnPlaceOrderClickedEvent)
        waitUntil { effects.any { it is CheckoutEffect.GotoRewardsAndOffersEffect } }
        // single() also fails if the offers were opened more than once.
        assertTrue("$effects", effects.filterIsInstance<CheckoutEffect.GotoRewardsAndOffersEffect>().single().showOnPlaceOrder)
        // Skipping the offers with none picked continues the placement.
        viewModel.handleEvent(CheckoutEvent.OnRewardsSkippedEvent)
        waitUntil { effects.any { it is CheckoutEffect.OrderPlacedEffect } }
        // singleOrNull fails on zero or several placed effects; the error prints the effects and
        // the view state.
        val placed = effects.filterIsInstance<CheckoutEffect.OrderPlacedEffect>().singleOrNull() ?: error("$effects ${viewModel.viewState.value}")
        assertEquals(101, placed.location.id)
        // The placed order keeps the past order's quantity of 2 as a single line.
        assertEquals(listOf(2), placed.tableOrder.orderMenuItems.map { it.orderItemQuantity })
        // The placement is also reported as an OrderPlacedEvent to the event sender.
        assertTrue("$sent", sent.any { it is OrderEvent.OrderPlacedEvent })
    }

    @Test
    fun aBasketWithoutPairingsGetsNoPairingsOnly() {
        // Only the users and restaurants sources are needed, because pairings are read for an
        // empty item list and no basket is involved.
        val context = ApplicationProvider.getApplicationContext<Context>()
        Realm.init(context)
        val settings = TestBackend.appSettings(context)
        val api = TestBackend.restaurantApi(settings, context)
        val users = UserDataSource.Impl(
            UserSessionSource.CustomerCardStoreImpl(), UserDataSourceRemote.RetrofitImpl(api), UserLocalDataSource(context),
            BarcodeRenderer(context), settings, OrderedItemMapper.OrderedItemMapperImpl(),
        )
        // A guest is created first, as in the other test.
        runBlocking { users.createGuest() }
        val restaurants = RestaurantRepository.Impl(RestaurantDataSourceLocal.RealmImpl(), RestaurantDataSourceRemote.Impl(api),
            LocationCache.LocationCacheImpl(), DefaultDeliveryTimeFinder(), users, settings)
        val results = runBlocking {
            // toList collects the whole flow, so every emission, including Loading, is returned
            // once the flow completes.
            GetPairingsUseCase(restaurants, Dispatchers.IO)(GetPairingsUseCase.GetPairingsRequest(101, OrderType.TakeOutOrder, emptyList())).toList()
        }
        // After the Loading emissions are dropped, exactly one Success holding NoPairings must
        // remain.
        assertEquals(listOf(Result2.Success(GetPairingsUseCase.PairingsResult.NoPairings)), results.filter { it !is Result2.Loading })
    }
}
