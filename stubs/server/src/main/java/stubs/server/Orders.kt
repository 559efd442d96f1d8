/*
 * Stand-in server (see StubServer): basket totals, orders of each type, history, order actions,
 * dine-in checks and offers.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.UUID

class Orders(private val s: StubServer) {
    private val store = linkedMapOf<Int, JsonObject>()
    /** The reservations that closed-time answers (ERR282) hold: customer, location and the answer's message, which the app keeps as the reservation's id. */
    val reservations = mutableSetOf<Triple<Int, Int, String>>()
    private var nextId = 5000
    private val cat get() = s.catalogue

    private val pathTypes = mapOf("quick" to "InRestaurantTableOrder", "takeout" to "TakeOutOrder", "delivery" to "DeliveryOrder",
        "timeslot" to "TimeSlotOrder", "scanandpay" to "ScanAndPayOrder")
    /** Each customer's order type last calculated at a location: the quick route takes a quick order as well as a table order, and keeps it as calculated. */
    private val calculatedTypes = mutableMapOf<Pair<Int, Int>, String?>()

    /** One order line priced from the catalogue: the chosen price times the quantity, plus its options, whose quantities the app sends for the whole line. */
    private fun priceLine(location: JsonObject, line: JsonObject): Pair<JsonObject, Double> {
        val scan = line.str("ScanCodeItemId")
        val item = cat.item(location, line.int("MenuItemId")?.takeIf { it != 0 })
            ?: scan?.let { code -> cat.items(location).firstOrNull { it.str("ScanCode") == code || it.str("Id") == code } }
            ?: throw ApiError(400, "ERR410", "An item is not on this location's menu")
        val qty = line.int("OrderItemQuantity") ?: 1
        val chosen = line.get("Price")?.takeIf { it.isJsonObject }?.asJsonObject?.int("Id")
        val price = item.list("Prices").firstOrNull { it.int("Id") == chosen } ?: item.list("Prices").first()
        val options = line.list("Options").map { priceOption(it) }
        val unit = price.num("Amount")!!
        val points = line.bool("RedeemWithPoints") == true
        val out = line.copy().apply {
            addProperty("MenuItemId", item.int("Id"))
            addProperty("Name", item.str("Name"))
            addProperty("OrderItemQuantity", qty)
            add("Price", price.copy().apply { remove("Options") })
            add("Options", s.tree(options.map { it.first }))
            addProperty("PointsAmount", if (points) price.int("PointsAmount")!! * qty else 0)
            addProperty("IsAvailable", true)
            // Every ordered item can be kept as a favourite item.
            addProperty("FavoriteFlag", true)
            // The line's own price for its quantity (options aside), as the app reads PriceOverridden; a client's value is not taken.
            addProperty("PriceOverridden", (unit * qty).money())
            if (int("Id") == null) addProperty("Id", ++nextId)
            if (str("ClientItemId") == null) addProperty("ClientItemId", UUID.randomUUID().toString())
        }
        return out to if (points) 0.0 else unit * qty + options.sumOf { it.second }
    }

    private fun priceOption(line: JsonObject): Pair<JsonObject, Double> {
        val option = cat.option(line.int("MenuItemId") ?: line.int("Id")) ?: throw ApiError(400, "ERR410", "An option is not on the menu")
        val qty = line.int("OrderItemQuantity") ?: 1
        val nested = line.list("Options").map { priceOption(it) }
        val amount = (option.list("Prices").first().num("Amount")!! + nested.sumOf { it.second }) * qty
        return line.copy().apply {
            addProperty("MenuItemId", option.int("Id")); addProperty("Name", option.str("Name"))
            add("Price", option.list("Prices").first()); add("Options", s.tree(nested.map { it.first }))
        } to amount
    }

    class Priced(val lines: List<JsonObject>, val check: JsonObject, val total: Double)

    /** Subtotal, discounts (promo code, chosen offers and rewards), tax, delivery fee and tips. */
    fun price(location: JsonObject, orderType: String?, b: JsonObject, customer: Customer, applyDiscounts: Boolean = true): Priced {
        val priced = b.list("OrderItems").map { priceLine(location, it) }
        val subtotal = priced.sumOf { it.second }.money()
        val discounts = mutableListOf<JsonObject>()
        fun discount(d: JsonObject, amount: Double) { discounts += d.copy().apply { addProperty("Value", amount.money()); addProperty("ValueIsAmount", true); addProperty("IsProcessed", true) } }
        if (applyDiscounts) {
            b.str("PromoCode")?.takeIf { it.isNotBlank() }?.let { code ->
                val promo = cat.data.list("Promos").firstOrNull { it.str("UsedPromoCode").equals(code, true) }
                    ?: throw ApiError(400, "ERR360", "The promo code is not valid")
                discount(promo, if (promo.bool("ValueIsAmount") == true) minOf(promo.num("Value")!!, subtotal) else subtotal * promo.num("Value")!! / 100)
            }
            val ids = priced.map { it.first.int("MenuItemId") }
            // An offer (a promotion of the catalogue, as the offers lists serve them) counts when the customer picked it: the order's Discounts name it.
            for (p in cat.data.list("Promos").filter { p -> p.str("Type") == "Promotion" && b.list("Discounts").any { it.int("Id") == p.int("Id") } }) {
                val free = priced.firstOrNull { it.first.int("MenuItemId") == p.int("ItemId") } ?: continue
                if (p.getAsJsonArray("RequiresItemIds").any { it.asInt in ids }) {
                    discount(p, free.second / free.first.int("OrderItemQuantity")!! * p.num("Value")!! / 100)
                }
            }
            for (d in b.list("Discounts")) {
                val reward = cat.data.list("Rewards").firstOrNull { it.getAsJsonObject("Discount").int("Id") == d.int("Id") } ?: continue
                if (s.money.points(customer) < reward.num("Points")!!) throw ApiError(400, "ERR361", "Not enough points for this reward")
                discount(reward.getAsJsonObject("Discount"), minOf(reward.getAsJsonObject("Discount").num("Value")!!, subtotal))
            }
        }
        val off = minOf(discounts.sumOf { it.num("Value")!! }, subtotal)
        val tax = ((subtotal - off) * location.num("TaxRate")!!).money()
        val fee = if (orderType == "DeliveryOrder") location.num("DeliveryFee")!! else 0.0
        val payment = b.getAsJsonObject("Payment") ?: JsonObject()
        // The tip is paid on top of the check's total, as the app's receipt adds it: the restaurant's share (TipsAmount) and
        // the courier's (CourierTipsAmount, a part of the tip as the app splits it); the amount due takes both.
        val tips = payment.num("TipAmount") ?: 0.0
        val courier = payment.num("CourierTipsAmount") ?: 0.0
        val total = (subtotal - off + tax + fee).money()
        val check = s.json("Id" to ++nextId, "SubtotalAmount" to subtotal, "ServiceChargeAmount" to fee, "EcoFeeChargeAmount" to 0.0,
            "TipsAmount" to (tips - courier).money(), "CourierTipsAmount" to courier,
            "TotalAmount" to total, "PaidAmount" to 0.0, "OutAmount" to (total + tips).money(), "Discounts" to discounts,
            "TableCheckTaxes" to listOf(mapOf("Id" to 1, "TaxName" to "HST", "Amount" to tax)), "CheckPayments" to emptyList<Any>())
        return Priced(priced.map { it.first }, check, (total + tips).money())
    }

    /** The local date-time asked for (Date yyyy-MM-dd and Time HH:mm), or now; ERR282 with the next opening (its local time, HH:mm, as the app reads it) when the location is closed then. */
    private fun targetTime(location: JsonObject, date: String?, time: String?): DateTime {
        val now = cat.now(location)
        val at = if (time.isNullOrBlank()) now else DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withZone(now.zone)
            .parseDateTime("${date ?: now.toString("yyyy-MM-dd")} $time")
        if (!cat.isOpen(location, at)) {
            val next = generateSequence(at.withSecondOfMinute(0)) { it.plusMinutes(15) }.take(4 * 24 * 8).firstOrNull { cat.isOpen(location, it) }
            throw ApiError(400, "ERR282", "The location is closed at this time", next?.toString("HH:mm"))
        }
        return if (at.isBefore(now)) now else at
    }

    private fun order(c: Call, param: String = "orderId"): JsonObject =
        store[c.int(param)]?.takeIf { it.int("RestaurantIdKey") == c.int("restaurantId") } ?: throw ApiError(404, "ERR404", "No such order")

    private fun ownedOrder(c: Call): JsonObject {
        val order = store[c.int("orderId")] ?: throw ApiError(404, "ERR404", "No such order")
        if (order.int("CustomerIdKey") != s.customers.me(c).id) throw ApiError(404, "ERR404", "No such order")
        return order
    }

    private fun place(c: Call, pathType: String): JsonObject {
        val customer = s.customers.of(c)
        val location = cat.location(c)
        val orderType = calculatedTypes[customer.id to location.int("Id")!!]?.takeIf { pathType == "InRestaurantTableOrder" && it == "InRestaurantQuickOrder" } ?: pathType
        val b = c.obj()
        if (!cat.offersOrderType(location, orderType)) throw ApiError(400, "ERR411", "This location does not take this order type")
        val at = try { targetTime(location, b.str("Date"), b.str("Time")) } catch (e: ApiError) {
            if (e.code == "ERR282") reservations += Triple(customer.id, location.int("Id")!!, e.message!!)
            throw e
        }
        val address = customer.addresses.firstOrNull { it.int("Id") == b.int("CustomerAddressId") }
        if (orderType == "DeliveryOrder") {
            if (address == null) throw ApiError(400, "ERR404", "No such delivery address")
            if (cat.deliveringTo(address.num("Latitude")!!, address.num("Longitude")!!, null).none { it.int("Id") == location.int("Id") }) {
                throw ApiError(400, "ERR412", "This address is outside the location's delivery zone")
            }
        }
        // A time-slot order names one of the slots of the location's delivery points.
        val slot = location.list("DeliveryPoints").firstNotNullOfOrNull { p -> p.list("TimeSlots").firstOrNull { it.int("Id") == b.int("DeliveryPointTimeSlotId") }?.let { p to it } }
        if (orderType == "TimeSlotOrder" && slot == null) {
            throw ApiError(400, "ERR416", "This location has no such time slot")
        }
        val priced = price(location, orderType, b, customer, orderType != "ScanAndPayOrder")
        val firstOrder = store.values.none { it.int("CustomerIdKey") == customer.id }
        val order = s.json("Id" to ++nextId, "ClientOrderId" to UUID.randomUUID().toString(), "ExternalOrderId" to (b.str("ExternalOrderId") ?: "E$nextId"),
            "POSOrderId" to "POS$nextId", "OrderType" to orderType, "OrderStatus" to "Received", "PickUpTime" to maxOf(at, cat.now(location).plusMinutes(15)).toString(),
            "EarliestReadyTime" to cat.now(location).plusMinutes(15).toString(), "EffectiveDatetime" to cat.now(location).toString(),
            "BusinessDate" to at.toString("yyyy-MM-dd"), "FirstOrderFlag" to firstOrder, "IsFavorite" to false, "Table" to b.str("Table"),
            "ReservationID" to b.str("ReservationID"), "Notes" to b.str("Notes"), "CurbsideData" to b.get("CurbsideData"),
            "CustomerAddressId" to b.int("CustomerAddressId"), "CustomerIdKey" to customer.id, "RestaurantIdKey" to location.int("Id"))
        s.money.pay(customer, location, priced.check, b.getAsJsonObject("Payment"), order.int("Id")!!)
        s.money.accrue(customer, location, priced.check)
        order.add("TableChecks", s.tree(listOf(priced.check)))
        // The seating names where the order goes: the delivery address, or the time slot's delivery point (with the slot and the descriptor sent).
        order.add("CustomerSeatings", s.tree(listOf(mapOf("Id" to 1, "Seat" to 1, "OrderMenuItems" to priced.lines, "CustomerDeliveryAddress" to address,
            "DeliveryPoint" to slot?.let { (p, t) -> p.copy().apply { remove("TimeSlots"); add("TimeSlot", t); addProperty("DeliveryPointDescriptor", b.str("DeliveryPointDescriptor")) } }))))
        if (priced.check.num("OutAmount")!! <= 0.0) order.addProperty("OrderStatus", "PaymentProcessed")
        // A take-out order at a location that fires orders on check-in waits for the customer to check in there.
        if (orderType == "TakeOutOrder" && location.list("Settings").any { it.str("SettingName") == "FireOnCheckIn" && it.str("SettingValue") == "true" }) {
            order.addProperty("OrderStatus", "ConfirmationRequired")
        }
        store[order.int("Id")!!] = order
        return view(order)
    }

    /**
     * A Grab & Go visit as the shop reports it (no app call makes one): [customer] showed the entry code of their card
     * [cardNumber] at [locationId] and walked out with [items]. The self-checkout order is paid from that card; when the
     * card cannot pay it, the amount stays due ("Payment failed") for the customer to pay from the app.
     */
    fun selfCheckout(customer: Customer, locationId: Int, cardNumber: String, items: List<JsonObject>): Int {
        val location = cat.location(locationId)
        val priced = price(location, "SelfCheckoutOrder", s.json("OrderItems" to items), customer)
        val now = cat.now(location).toString()
        val order = s.json("Id" to ++nextId, "ClientOrderId" to UUID.randomUUID().toString(), "ExternalOrderId" to "E$nextId",
            "POSOrderId" to "POS$nextId", "OrderType" to "SelfCheckoutOrder", "OrderStatus" to "Closed", "PickUpTime" to now,
            "EffectiveDatetime" to now, "IsFavorite" to false, "CustomerIdKey" to customer.id, "RestaurantIdKey" to locationId)
        order.add("TableChecks", s.tree(listOf(priced.check)))
        order.add("CustomerSeatings", s.tree(listOf(mapOf("Id" to 1, "Seat" to 1, "OrderMenuItems" to priced.lines))))
        try {
            s.money.pay(customer, location, priced.check, s.json("Payments" to listOf(mapOf("PaymentMethod" to "GiftCard",
                "PaidAmount" to priced.check.num("OutAmount"), "ExternalPaymentId" to cardNumber))), order.int("Id")!!)
        } catch (e: ApiError) {
            order.addProperty("OrderStatus", "Received")
            order.addProperty("Status", "Payment failed")
        }
        store[order.int("Id")!!] = order
        return order.int("Id")!!
    }

    /**
     * The store puts a ready order in a pick-up locker (what the store reports; no app call does it): the order's
     * metadata then names its locker order, the locker's state (Delivered) and the code that opens the locker.
     */
    fun deliverToLocker(orderId: Int): String {
        val code = "%06d".format(kotlin.random.Random.nextInt(1_000_000))
        store.getValue(orderId).add("Metadata", s.tree(listOf(mapOf("Key" to "LockerApexLockerOrderId", "Value" to "LCK$orderId"),
            mapOf("Key" to "LockerApexLockerOrderState", "Value" to "Delivered"), mapOf("Key" to "LockerPickupCode", "Value" to code))))
        return code
    }

    /** The customer's orders with each of their lines. */
    fun lines(customer: Customer) = store.values.filter { it.int("CustomerIdKey") == customer.id }
        .flatMap { o -> o.list("CustomerSeatings").flatMap { it.list("OrderMenuItems") }.map { o to it }.ifEmpty { listOf(o to JsonObject()) } }

    /** An order as the app reads it (TableOrder2), with its location; the app is to ask for a store rating until the order has feedback. */
    fun view(order: JsonObject): JsonObject = order.copy().apply {
        add("Restaurant", cat.locationJson(cat.location(order.int("RestaurantIdKey")!!), null))
        addProperty("RateAppFlag", order.get("FeedbackRating") == null)
        remove("CustomerIdKey"); remove("RestaurantIdKey")
    }

    private fun history(order: JsonObject, qty: Boolean, maxItems: Int?): JsonObject {
        val check = order.list("TableChecks").first()
        val names = order.list("CustomerSeatings").flatMap { it.list("OrderMenuItems") }
            .map { if (qty) "${it.int("OrderItemQuantity")} x ${it.str("Name")}" else it.str("Name")!! }
        return s.json("Id" to order.int("Id"), "POSOrderId" to order.str("POSOrderId"), "POSCheckId" to check.str("Id"),
            "RestaurantId" to order.int("RestaurantIdKey"), "OrderType" to order.str("OrderType"), "OrderStatus" to order.str("OrderStatus"),
            "Status" to order.str("Status"), "EffectiveDatetime" to order.str("EffectiveDatetime"), "PickupDatetime" to order.str("PickUpTime"),
            "OrderTotalAmount" to check.num("TotalAmount"), "OrderTipsAmount" to check.num("TipsAmount"), "OrderPaidAmount" to check.num("PaidAmount"),
            "OrderItems" to names.take(maxItems ?: names.size), "IsFavorite" to order.bool("IsFavorite"), "Label" to order.str("Label"),
            "TableRef" to order.str("TableRef"), "CurbsideData" to order.get("CurbsideData"),
            // Rated once the customer has sent the order's feedback: the history then no longer asks to rate it.
            "Metadata" to listOf(mapOf("Key" to "OrderRated", "Value" to (order.get("FeedbackRating") != null).toString())),
            "CustomerDeliveryAddress" to order.list("CustomerSeatings").first().get("CustomerDeliveryAddress"),
            "FireOnCheckInFlag" to (order.str("OrderStatus") == "ConfirmationRequired"),
            // A curbside pick-up is ongoing until the customer says they have arrived (or the order closes).
            "OngoingCurbsideOrderFlag" to (order.get("CurbsideData")?.isJsonObject == true && order.bool("CurbsideArrived") != true && order.str("OrderStatus") != "Closed"),
            "Restaurant" to cat.locationJson(cat.location(order.int("RestaurantIdKey")!!), null))
    }

    /** An order's status moves on with time: prepared once its pick-up time is near, closed an hour after it. */
    private fun sync(order: JsonObject) {
        val status = order.str("OrderStatus")
        if (status !in setOf("Received", "PaymentProcessed", "Confirmed", "Prepared")) return
        val pickUp = DateTime.parse(order.str("PickUpTime"))
        val now = DateTime.now()
        order.addProperty("OrderStatus", when {
            now.isAfter(pickUp.plusHours(1)) -> "Closed"
            now.isAfter(pickUp.minusMinutes(5)) -> "Prepared"
            else -> status
        })
    }

    private fun addItems(order: JsonObject, seatingId: Int, items: List<JsonObject>, customer: Customer) {
        val location = cat.location(order.int("RestaurantIdKey")!!)
        val seatings = order.getAsJsonArray("CustomerSeatings")
        val seating = seatings.objects().firstOrNull { it.int("Id") == seatingId }
            ?: JsonObject().apply { addProperty("Id", seatingId); addProperty("Seat", seatingId); add("OrderMenuItems", JsonArray()); seatings.add(this) }
        val lines = seatings.objects().flatMap { it.list("OrderMenuItems") } + items
        val old = order.list("TableChecks").first()
        val priced = price(location, order.str("OrderType"), s.json("OrderItems" to lines, "Discounts" to order.get("Discounts")), customer)
        items.forEach { seating.getAsJsonArray("OrderMenuItems").add(priceLine(location, it).first) }
        priced.check.apply {
            addProperty("Id", old.int("Id")); addProperty("PaidAmount", old.num("PaidAmount")); add("CheckPayments", old.get("CheckPayments"))
            addProperty("OutAmount", (num("TotalAmount")!! - num("PaidAmount")!!).money())
        }
        order.add("TableChecks", s.tree(listOf(priced.check)))
    }

    /** The customer's points for the check's items not counted before; each counted item keeps the time (AccumulationTimestamp). */
    private fun accumulate(order: JsonObject, customer: Customer) {
        val location = cat.location(order.int("RestaurantIdKey")!!)
        val lines = order.list("CustomerSeatings").flatMap { it.list("OrderMenuItems") }.filter { it.str("AccumulationTimestamp") == null }
        if (lines.isEmpty()) return
        val earned = s.money.accrue(customer, location, price(location, order.str("OrderType"), s.json("OrderItems" to lines), customer, false).check)
        lines.forEach { it.addProperty("AccumulationTimestamp", DateTime.now().toString()) }
        order.list("TableChecks").first().add("PaymentCardAmountDetails", s.json("LoyaltyPointsAdded" to earned))
    }

    /** What the catalogue pairs with the order's items ("Pairings" of each item), less what the order already holds. */
    private fun pairings(location: JsonObject, b: JsonObject): List<JsonObject> {
        val ordered = b.list("OrderItems").mapNotNull { it.int("MenuItemId") }.toSet()
        return ordered.flatMap { cat.item(location, it)?.list("Pairings").orEmpty() }
            .filter { it.int("MenuItemId") !in ordered }.distinctBy { it.int("MenuItemId") to it.int("MenuItemGroupId") }
    }

    private fun payRest(order: JsonObject, customer: Customer, payment: JsonObject?): JsonObject {
        val location = cat.location(order.int("RestaurantIdKey")!!)
        val check = order.list("TableChecks").first()
        val tip = payment?.num("TipAmount") ?: 0.0
        if (tip > 0) {
            check.addProperty("TipsAmount", check.num("TipsAmount")!! + tip)
            check.addProperty("OutAmount", (check.num("OutAmount")!! + tip).money())
        }
        try {
            s.money.pay(customer, location, check, payment, order.int("Id")!!)
        } catch (e: ApiError) {
            // A refused payment leaves the check as it was: its tip goes with it.
            check.addProperty("TipsAmount", check.num("TipsAmount")!! - tip)
            check.addProperty("OutAmount", (check.num("OutAmount")!! - tip).money())
            throw e
        }
        if (check.num("OutAmount")!! <= 0.0) order.addProperty("OrderStatus", "Closed").also { order.remove("Status") }
        return view(order)
    }

    fun routes() = with(s) {
        route("POST", "restaurants/{restaurantId}/customers/{customerId}/orders/calculate") { c ->
            val customer = customers.of(c)
            val location = cat.location(c)
            val b = c.obj()
            calculatedTypes[customer.id to location.int("Id")!!] = b.str("OrderType")
            val at = targetTime(location, b.str("TargetDate"), b.str("TargetTime"))
            val priced = price(location, b.str("OrderType"), b, customer, c.query["applyDiscounts"] != "false")
            json("OrderMenuItems" to priced.lines, "TableCheck" to priced.check, "TargetTime" to at.toString(),
                "EarliestReadyTime" to cat.now(location).plusMinutes(15).toString(), "IsDelayed" to false,
                "Pairings" to pairings(location, b), "Metadata" to emptyList<Any>(), "Charges" to emptyList<Any>(),
                "MaxLoyaltyPayment" to minOf(money.loyaltyBalance(customer), priced.total))
        }
        for ((path, type) in pathTypes) route("POST", "restaurants/{restaurantId}/customers/{customerId}/orders/$path") { c -> place(c, type) }
        route("POST", "restaurants/{restaurantId}/customers/{customerId}/orders/offers") { c ->
            val customer = customers.of(c)
            val ids = c.obj().list("OrderItems").map { it.int("MenuItemId") }
            if (ids.isEmpty()) throw ApiError(400, "ERR371", "The order has no items to find offers for")
            money.offers(customer, cat.data.list("Promos").filter { p -> p.str("Type") == "Promotion" && p.getAsJsonArray("RequiresItemIds").any { it.asInt in ids } })
        }
        route("GET", "restaurants/{restaurantId}/orders/{orderId}") { c -> view(order(c)) }
        route("POST", "restaurants/{restaurantId}/orders/{orderId}/sync") { c -> view(order(c).also { sync(it) }) }
        route("PUT", "locations/{restaurantId}/orders/{orderId}/cancel") { c ->
            val order = order(c)
            sync(order)
            if (order.str("OrderStatus") !in setOf("Received", "PaymentProcessed")) throw ApiError(400, "ERR413", "This order can no longer be cancelled")
            money.refund(customers.me(c), order.list("TableChecks").first())
            order.addProperty("OrderStatus", "CustomerCanceled")
            view(order)
        }
        route("DELETE", "restaurants/{restaurantId}/customers/{customerId}/reservations/{reservationId}") { c ->
            val customer = customers.of(c)
            val order = store.values.firstOrNull { it.int("CustomerIdKey") == customer.id && it.str("ReservationID") == c.params["reservationId"] }
                ?: if (reservations.remove(Triple(customer.id, c.int("restaurantId"), c.params.getValue("reservationId")))) return@route JsonObject()
                else throw ApiError(404, "ERR404", "No such reservation")
            money.refund(customer, order.list("TableChecks").first())
            order.addProperty("OrderStatus", "CustomerCanceled")
            JsonObject()
        }
        route("PUT", "restaurants/{restaurantId}/orders/{orderId}/checkIn") { c ->
            val order = order(c)
            val token = c.obj().str("CheckInToken")
            if (token != null && token != cat.location(c).str("ExternalId")) throw ApiError(400, "ERR414", "This check-in code belongs to another location")
            order.addProperty("OrderStatus", "Confirmed")
            view(order)
        }
        route("PUT", "restaurants/{restaurantId}/orders/{orderId}/curbsideNotification") { c ->
            val order = order(c)
            if (order.get("CurbsideData")?.isJsonObject != true) throw ApiError(400, "ERR415", "This order is not a curbside pick-up")
            order.addProperty("CurbsideArrived", true)
            json("Code" to "OK", "Message" to "The store knows that you have arrived")
        }
        route("PUT", "restaurants/{restaurantId}/customers/{customerId}/orders/{orderId}/pay") { c ->
            val customer = customers.of(c)
            payRest(order(c).takeIf { it.int("CustomerIdKey") == customer.id } ?: throw ApiError(404, "ERR404", "No such order"), customer, c.obj())
        }
        route("GET", "customers/{customerId}/orders/all") { c ->
            val customer = customers.of(c)
            store.values.filter { it.int("CustomerIdKey") == customer.id }.onEach { sync(it) }
                .filter { c.query["favoritesOnly"] != "true" || it.bool("IsFavorite") == true }.reversed()
                .drop(c.query["offset"]?.toInt() ?: 0).take(c.query["limit"]?.toInt() ?: Int.MAX_VALUE)
                .map { history(it, c.query["addQtyToItemName"] == "true", c.query["numOrderItems"]?.toInt()) }
        }
        for (method in listOf("POST", "PUT")) route(method, "orders/{orderId}/favorite") { c ->
            val order = ownedOrder(c)
            order.addProperty("IsFavorite", true)
            c.obj().str("Label")?.let { order.addProperty("Label", it) }
            history(order, false, null)
        }
        route("DELETE", "orders/{orderId}/favorite") { c ->
            history(ownedOrder(c).apply { addProperty("IsFavorite", false); remove("Label") }, false, null)
        }
        route("POST", "clientapps/checks") { c ->
            val customer = customers.me(c)
            // A printed check carries its own code (its POS id), open or paid; a table's code opens the table's check.
            store.values.firstOrNull { it.str("POSOrderId") == c.obj().str("TableCheckCode") }?.let { return@route view(it) }
            val table = cat.data.list("Tables").firstOrNull { it.str("Code") == c.obj().str("TableCheckCode") } ?: throw ApiError(404, "ERR404", "No table has this code")
            val open = store.values.firstOrNull { it.str("TableRef") == table.str("Code") && it.str("OrderStatus") == "Open" }
            view(open ?: s.json("Id" to ++nextId, "ClientOrderId" to UUID.randomUUID().toString(), "ExternalOrderId" to "CHK$nextId",
                "POSOrderId" to "POS$nextId", "OrderType" to "InRestaurantTableOrder", "OrderStatus" to "Open", "Table" to table.str("Table"), "TableRef" to table.str("Code"),
                "PickUpTime" to DateTime.now().toString(), "EffectiveDatetime" to DateTime.now().toString(), "IsFavorite" to false,
                "CustomerIdKey" to customer.id, "RestaurantIdKey" to table.int("LocationId")).also { o ->
                o.add("TableChecks", s.tree(listOf(price(cat.location(table.int("LocationId")!!), "InRestaurantTableOrder", JsonObject(), customer).check)))
                // The customer who scans the check is seated at the table (seat 1), as the app's items are sent for a seat.
                o.add("CustomerSeatings", s.tree(listOf(mapOf("Id" to 1, "Seat" to 1, "OrderMenuItems" to emptyList<Any>()))))
                store[o.int("Id")!!] = o
            })
        }
        route("POST", "restaurants/{restaurantId}/orders/{checkId}/seatings/{seatingId}/items") { c ->
            val checkId = c.params["checkId"]
            val order = store.values.firstOrNull { it.str("POSOrderId") == checkId || it.str("ExternalOrderId") == checkId || it.str("Id") == checkId }
                ?.takeIf { it.int("RestaurantIdKey") == c.int("restaurantId") } ?: throw ApiError(404, "ERR404", "No such check")
            addItems(order, c.int("seatingId"), c.body.objects(), customers.me(c))
            view(order)
        }
        // The app names the check by its order's POS id (TableOrder.posOrderId), with the offer or reward chosen for it,
        // the payment, and whether the customer's points are to be counted now.
        route("PUT", "restaurants/{externalRestaurantId}/checks/{checkId}/payments") { c ->
            val location = cat.locations.firstOrNull { it.str("ExternalId") == c.params["externalRestaurantId"] } ?: throw ApiError(404, "ERR404", "No such location")
            val order = store.values.firstOrNull { it.str("POSOrderId") == c.params["checkId"] && it.int("RestaurantIdKey") == location.int("Id") }
                ?: throw ApiError(404, "ERR404", "No such check")
            val customer = customers.me(c)
            val b = c.obj()
            // The check is priced again with the offer or reward (no items added).
            if (b.list("Discounts").isNotEmpty()) {
                order.add("Discounts", b.get("Discounts"))
                addItems(order, 1, emptyList(), customer)
            }
            b.get("PaymentData")?.takeIf { it.isJsonObject }?.let { payRest(order, customer, it.asJsonObject) }
            if (b.bool("PerformLoyaltyAccumulation") == true) accumulate(order, customer)
            view(order)
        }
    }
}
