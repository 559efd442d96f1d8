/*
 * Before each test the app is started and a guest is created. Each test then asks
 * GetOrderOffersUseCase for the offers of an order at location 101, built from bare menu item ids.
 * Items 101 and 103 get one promotion and 103 alone gets none. An order with no items fails with a
 * GetOrderOffersException carrying error code 371.
 */
package com.lorlalin.shared.domain.usecases.rewards

import app.api2.Result2
import app.di.SharedAppComponent
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The offers for an order, as CheckoutComponent builds the use case: the server offers a promotion when the order holds an item it requires. */
@RunWith(RobolectricTestRunner::class)
class GetOrderOffersUseCaseTest {
    private lateinit var component: SharedAppComponent

    @Before
    fun app() {
        TestBackend.startApp()
        component = SharedApplication.INSTANCE.appComponent
        // runBlocking is used because @Before methods are not suspending.
        runBlocking { component.userDataSource().createGuest() }
    }

    /**
     * Each id becomes an OrderMenuItemResponse with only menuItemId set, and the first non-Loading
     * result, Success or Error, is returned.
     */
    private fun offers(vararg itemIds: Int) = runBlocking {
        // The use case is built anew for every call from the component's shared sources.
        GetOrderOffersUseCase(component.userDataSource(), component.initialAppDataSource(), component.io())(
            GetOrderOffersRequest(101, itemIds.map { OrderMenuItemResponse(menuItemId = it) }, null)
        ).first { it !is Result2.Loading }
    }

    @Test
    fun anOrderWithABurgerIsOfferedTheFreeCoffee() {
        val withBurger = (offers(101, 103) as Result2.Success).data.rewardsAndOffers
        assertEquals(listOf("Free coffee"), withBurger.offers.map { it.name })
        // Without item 101 no offer comes back, so the free coffee depends on 101 being in the
        // order.
        val lemonadeOnly = (offers(103) as Result2.Success).data.rewardsAndOffers
        assertEquals(emptyList<String>(), lemonadeOnly.offers.map { it.name })
    }

    @Test
    fun anEmptyOrderGivesTheNoItemsError() {
        // offers() with no arguments sends an empty item list, and the cast fails the test if a
        // Success comes back.
        val error = (offers() as Result2.Error).exception
        assertTrue((error as GetOrderOffersException).hasErrorCode371())
    }
}
