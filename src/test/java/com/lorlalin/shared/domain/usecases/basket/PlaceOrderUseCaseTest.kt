package com.lorlalin.shared.domain.usecases.basket

import app.api2.Result2
import app.di.SharedAppComponent
import app.wiring.SharedApplication
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.dataSource.order.OrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.CurbsideData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.data.ui.DeliveryAddress
import com.lorlalin.shared.data.ui.OrderParams
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.features.order.TimeSlotOrderData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.SignedCalls

/**
 * Placing an order of each type besides take-out, as the checkout does: a burger in the basket of that type, the
 * server's calculation, then PlaceOrderUseCase as CheckoutComponent builds it. Each type goes to its own route, and the
 * order the server keeps (read back through the app's order details) has that type.
 */
@RunWith(RobolectricTestRunner::class)
class PlaceOrderUseCaseTest {
    private lateinit var component: SharedAppComponent
    private lateinit var guest: Customer

    @Before
    fun app() {
        TestBackend.startApp()
        component = SharedApplication.INSTANCE.appComponent
        guest = runBlocking { component.userDataSource().createGuest() }
    }

    @Test
    fun aDeliveryOrderGoesToTheCustomersAddress() {
        // An address near Maple Grill King St, inside its delivery zone; the basket carries its id as partySize.
        val address = runBlocking {
            component.userDataSource().addDeliveryAddress(DeliveryAddress(streetName = "12 Bay St", city = "Toronto", latitude = 43.6480, longitude = -79.3790,
                addressLine1 = "12 Bay St, Toronto, ON"))
        }.single()
        val order = place(OrderType.DeliveryOrder) { it.partySize = address.id }
        assertEquals(OrderType.DeliveryOrder, order.orderType)
        // The order's seating names the address, as the receipt shows it and a reorder delivers to it.
        assertEquals(address.id to "12 Bay St, Toronto, ON", order.firstSeating?.customerDeliveryAddress?.let { it.id to it.addressLine1 })
        // The history lists the order under its street.
        assertEquals("12 Bay St", runBlocking { component.userDataSource().getOrdersHistory(0, 10, false) }.single().deliveryAddress?.streetName)
    }

    @Test
    fun aCurbsideOrderKeepsTheCar() {
        val order = place(OrderType.TakeOutOrder) { it.curbsideData = CurbsideData(null, "ABC 123", "Red hatchback", null) }
        assertEquals(listOf(OrderType.TakeOutOrder, "ABC 123", "Red hatchback"),
            listOf(order.orderType, order.curbsideData?.carPlateNumber, order.curbsideData?.carMakeAndColor))
        // The home's "tell us when you arrive" reminder is kept for this order.
        assertEquals(order.id, component.settings.customerSettings.paymentMethod?.orderId)
    }

    @Test
    fun aTimeSlotOrderIsPlacedForALocationsSlot() {
        // The front desk's lunch slot, as the location's delivery points list it.
        val point = runBlocking { component.restaurantRepository().getDeliveryPoints(101, null, true) }.single()
        val slot = point.getTimeSlots().single()
        val order = place(OrderType.TimeSlotOrder) { it.timeSlotOrderData = TimeSlotOrderData(point.name, DateTime.now(), slot, "Room 12") }
        assertEquals(OrderType.TimeSlotOrder, order.orderType)
        // The order's seating names the point and the room given, as the receipt shows them and a reorder offers the point again.
        assertEquals(point.id to "Room 12", order.firstSeating?.deliveryPoint?.let { it.id to it.pathDescriptor })
        // A slot the location does not have is refused.
        val unknown = placing(OrderType.TimeSlotOrder) { it.timeSlotOrderData = TimeSlotOrderData(point.name, DateTime.now(), slot.copy(id = 1), point.label) }
        assertEquals("ERR416", ((unknown as Result2.Error).exception as ServerException).errorCode)
    }

    @Test
    fun aTableOrderIsPlacedAsAQuickOrder() {
        // A loyalty member (10 points a dollar): the check tells the points that the burger earned, as the receipt shows them.
        SignedCalls().obj("POST", "customers/${guest.id}/paymentCards/paymentCardPrograms/2/cards/getFromProvider", "{}", guest.token)
        val order = place(OrderType.InRestaurantTableOrder)
        assertEquals(OrderType.InRestaurantTableOrder, order.orderType)
        assertEquals(95.0, order.firstCheck?.paymentCardAmountDetails?.loyaltyPointsAdded)
    }

    @Test
    fun aScanAndPayOrderIsPlaced() {
        val order = place(OrderType.ScanAndPayOrder)
        assertEquals(OrderType.ScanAndPayOrder, order.orderType)
    }

    /** Places the order as [placing] does and reads the server's order back. */
    private fun place(type: OrderType, setUp: (CustomerBasket<OrderItem>) -> Unit = {}): TableOrder = runBlocking {
        val placed = placing(type, setUp) as Result2.Success
        component.restaurantRepository().getOrderDetails(101, placed.data.tableOrder.id!!)
    }

    /** Fills the location's basket of [type] with a burger as the menu adds it, lets [setUp] set the type's own part, and places it. */
    private fun placing(type: OrderType, setUp: (CustomerBasket<OrderItem>) -> Unit) = runBlocking {
        val baskets = component.basketRepository()
        TestBackend.burgerBasket(101, type, setUp)
        val params = OrderParams()
        val calculated = (baskets.calculateBasket(101, type, params).first { it !is Result2.Loading } as Result2.Success).data.tableOrder
        val users = component.userDataSource()
        val placeOrder = PlaceOrderUseCase(baskets, users, component.restaurantRepository(),
            CreditCard3dSecureHelper(users, component.resources, component.settings, component.io()), component.initialAppDataSource(), component.settings, component.io())
        placeOrder(PlaceOrderUseCaseRequest(101, calculated, params)).first { it !is Result2.Loading }
    }
}
