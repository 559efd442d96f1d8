/*
 * Stand-in server (see StubServer): brands, locations, menus, option groups, nutrition, scan codes,
 * availability, app data, FAQ and maps, read from catalogue.json.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Catalogue(private val s: StubServer) {
    val data: JsonObject = javaClass.getResourceAsStream("catalogue.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
    val locations = data.list("Locations")
    val programs = data.list("PaymentCardPrograms")
    // Read at each call, so that a test may add brands for itself and take them away afterwards.
    private val brands get() = data.list("Brands")
    private val menus = data.list("Menus")
    val optionGroups = data.list("OptionGroups")

    fun location(id: Int) = locations.firstOrNull { it.int("Id") == id } ?: throw ApiError(404, "ERR404", "No such location")
    fun location(c: Call, param: String = "restaurantId") = location(c.int(param))
    fun brandOf(location: JsonObject) = brands.first { it.int("Id") == location.int("BrandId") }

    fun menus(location: JsonObject, orderType: String?) = menus.filter { m ->
        location.getAsJsonArray("MenuIds").any { it.asInt == m.int("Id") } &&
            (orderType == null || m.getAsJsonArray("OrderTypes").any { it.asString == orderType })
    }

    fun items(location: JsonObject, orderType: String? = null) =
        menus(location, orderType).flatMap { it.list("MenuItemGroups") }.flatMap { it.list("MenuItems") }

    fun item(location: JsonObject, id: Int?) = items(location).firstOrNull { it.int("Id") == id }
    fun option(id: Int?) = optionGroups.flatMap { it.list("Options") }.firstOrNull { it.int("Id") == id }

    /** The location's local time now. */
    fun now(location: JsonObject): DateTime = DateTime.now(DateTimeZone.forID(location.str("Timezone")))

    /** Whether the location's hours hold the given local time. */
    fun isOpen(location: JsonObject, at: DateTime): Boolean {
        val day = at.dayOfWeek().getAsText(java.util.Locale.ENGLISH)
        val time = "%02d:%02d:00".format(at.hourOfDay, at.minuteOfHour)
        // Equal start and end times mean the whole day.
        return location.list("AvailabilitySchedules").any {
            it.str("Day") == day && (it.str("StartTime") == it.str("EndTime") || time >= it.str("StartTime")!! && time < it.str("EndTime")!!)
        }
    }

    fun offersOrderType(location: JsonObject, orderType: String?): Boolean {
        val p = location.getAsJsonObject("Preferences")
        return when (orderType) {
            "DeliveryOrder" -> p.bool("Delivery") == true
            "TakeOutOrder" -> p.bool("TakeOut") == true
            "TimeSlotOrder" -> p.bool("TimeSlotOrder") == true
            "ScanAndPayOrder" -> p.bool("ScanAndPayOrder") == true
            else -> p.bool("QuickOrder") == true
        }
    }

    /** Kilometres between two points (haversine). */
    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 6371 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    private fun distanceTo(location: JsonObject, lat: Double, lng: Double): Double {
        val g = location.getAsJsonObject("GeoCoordinate")
        return distance(lat, lng, g.num("Latitude")!!, g.num("Longitude")!!)
    }

    /** A location as the app reads it, with the customer's favourite flag and the distance from a point. */
    fun locationJson(location: JsonObject, customer: Customer?, lat: Double? = null, lng: Double? = null) = location.copy().apply {
        addProperty("FavoriteFlag", customer?.favoriteRestaurants?.contains(location.int("Id")) == true)
        if (lat != null && lng != null) addProperty("Distance", distanceTo(location, lat, lng).money())
    }

    /** Locations whose delivery zone holds the point, nearest first. */
    fun deliveringTo(lat: Double, lng: Double, customer: Customer?) = locations
        .filter { offersOrderType(it, "DeliveryOrder") && distanceTo(it, lat, lng) <= it.num("DeliveryRadiusKm")!! }
        .sortedBy { distanceTo(it, lat, lng) }.map { locationJson(it, customer, lat, lng) }

    private fun brandJson(brand: JsonObject, customer: Customer?, lat: Double?, lng: Double?) = brand.copy().apply {
        val own = locations.filter { it.int("BrandId") == brand.int("Id") }
        add("Locations", s.tree(own.map { locationJson(it, customer, lat, lng) }))
        // In metres, as the brand list formats it
        if (lat != null && lng != null) addProperty("Distance", (own.minOf { distanceTo(it, lat, lng) } * 1000).money())
    }

    private fun customerOrNull(c: Call) = runCatching { s.customers.me(c) }.getOrNull()

    private fun appData(c: Call) = s.json(
        "Settings" to data.get("Settings"), "Offers" to data.list("Promos").filter { it.str("ItemId") != null }
            .mapNotNull { p -> locations.firstNotNullOfOrNull { item(it, p.int("ItemId")) } },
        "Allergens" to data.get("Allergens"), "Badges" to data.get("Badges"), "PaymentCardPrograms" to programs,
        "DepthMessages" to data.get("DepthMessages"), "BrandOffers" to (data.get("BrandOffers") ?: emptyList<Any>())
    )

    fun routes() = with(s) {
        route("GET", "clientapps/brands") { c ->
            val lat = c.query["latitude"]?.toDouble()
            val lng = c.query["longitude"]?.toDouble()
            val name = c.query["brandName"]
            var list = brands.filter { name.isNullOrBlank() || it.str("Name")!!.contains(name, ignoreCase = true) }
                .map { brandJson(it, customerOrNull(c), lat, lng) }
            list = when (c.query["orderBy"]) {
                "Distance" -> list.sortedBy { it.num("Distance") ?: 0.0 }
                "StateProvinceCode" -> list.sortedBy { it.getAsJsonObject("Address").str("StateProvinceCode") }
                else -> list.sortedBy { it.str("Name") }
            }
            list.drop(c.query["offset"]?.toInt() ?: 0).take(c.query["limit"]?.toInt() ?: Int.MAX_VALUE)
        }
        route("POST", "beacons/brands/search") { c ->
            // Beacons sit in the locations' data: a brand is found when one of its locations holds a beacon that was seen
            // (the same UUID, major and minor).
            val seen = c.body.objects().map { Triple((it.str("UUID") ?: it.str("Uuid"))?.lowercase(), it.int("Major"), it.int("Minor")) }.toSet()
            brands.filter { b -> locations.any { l -> l.int("BrandId") == b.int("Id") &&
                l.list("Beacons").any { Triple(it.str("UuId")?.lowercase(), it.int("Major"), it.int("Minor")) in seen } } }
                .map { brandJson(it, customerOrNull(c), null, null) }
        }
        route("GET", "clientapps/details") { c ->
            val lat = c.query["latitude"]?.toDouble()
            val lng = c.query["longitude"]?.toDouble()
            val brand = brands.firstOrNull { it.int("Id") == c.query["brandId"]?.toIntOrNull() }
            val closest = if (lat != null && lng != null) brands.map { brandJson(it, null, lat, lng) }.minByOrNull { it.num("Distance")!! } else null
            appData(c).apply {
                brand?.let { add("CurrentCompanyBrand", brandJson(it, customerOrNull(c), lat, lng)) }
                closest?.let { add("ClosestCompanyBrand", json("Id" to it.int("Id"), "Name" to it.str("Name"), "Distance" to it.num("Distance"))) }
            }
        }
        route("GET", "clientapps/offers") { c -> appData(c) }
        route("GET", "clientapps/faq/topics") { data.get("Faq") }
        // The providers' token endpoints are this server's (Sso); "{server}" stands for its address.
        route("GET", "clientapps/openidproviders") { JsonParser.parseString(data.get("OpenIdProviders").toString().replace("{server}", mapsUrl)) }
        route("GET", "locations") { c ->
            val q = c.query.mapValues { it.value.toDoubleOrNull() }
            val lat = q["customerLat"]
            val lng = q["customerLong"]
            val filter = c.query["filter"].orEmpty()
            locations.filter { l ->
                val g = l.getAsJsonObject("GeoCoordinate")
                val inBox = q["northeastLat"] == null || (g.num("Latitude")!! in q["southwestLat"]!!..q["northeastLat"]!! &&
                    g.num("Longitude")!! in q["southwestLong"]!!..q["northeastLong"]!!)
                inBox && (c.query["brandId"].isNullOrBlank() || c.query["brandId"]!!.split(",").contains(l.str("BrandId"))) &&
                    (filter.isBlank() || l.str("Name")!!.contains(filter, true) || l.getAsJsonObject("Address").str("AddressLine1")!!.contains(filter, true))
            }.map { locationJson(it, customerOrNull(c), lat, lng) }.sortedBy { it.num("Distance") ?: 0.0 }
        }
        route("GET", "locations/delivery") { c ->
            val customer = customers.me(c)
            val address = customer.addresses.firstOrNull { it.int("Id") == c.query["addressId"]?.toInt() } ?: throw ApiError(404, "ERR404", "No such address")
            deliveringTo(address.num("Latitude")!!, address.num("Longitude")!!, customer).take(c.query["limit"]?.toInt() ?: Int.MAX_VALUE)
        }
        route("POST", "locations/delivery") { c ->
            val b = c.obj()
            deliveringTo(b.num("Latitude") ?: throw ApiError(400, "ERR100", "The address has no coordinates"), b.num("Longitude")!!, customerOrNull(c))
        }
        route("GET", "locations/{restaurantId}") { c -> locationJson(location(c), customerOrNull(c)) }
        route("GET", "locations/{restaurantId}/deliveryPoints") { c -> location(c).get("DeliveryPoints") }
        route("GET", "locations/{restaurantId}/menus") { c -> menus(location(c), c.query["orderType"]) }
        route("GET", "locations/{restaurantId}/optionGroups") { c ->
            val ids = items(location(c), c.query["orderType"]).flatMap { it.list("Options") }.map { it.int("Id") }.toSet()
            optionGroups.filter { it.int("Id") in ids }
        }
        route("GET", "locations/{restaurantId}/menuItems/{menuItemId}/nutritionFacts") { c ->
            (item(location(c), c.int("menuItemId")) ?: throw ApiError(404, "ERR404", "No such menu item")).get("NutritionFacts")
        }
        route("GET", "restaurants/{restaurantId}/menuItems/scancodes/{scanCode}") { c ->
            val item = items(location(c)).firstOrNull { it.str("ScanCode") == c.params["scanCode"] } ?: throw ApiError(404, "ERR404", "No item has this code")
            json("Id" to item.int("Id"), "Name" to item.str("Name"), "Price" to item.list("Prices").first().num("Amount"),
                "PriceLevel" to 0, "ScanCode" to item.str("ScanCode"), "POSId" to item.str("Id"))
        }
        route("POST", "locations/{locationId}/checkAvailability") { c ->
            val location = location(c, "locationId")
            val open = isOpen(location, now(location))
            c.body.objects().map { e ->
                val id = e.int("EntityId")
                val known = item(location, id) != null || (option(id) != null && e.str("EntityType") != "MenuItem")
                json("EntityType" to e.str("EntityType"), "EntityId" to id, "IsAvailable" to (open && known))
            }
        }
        route("POST", "locations/{restaurantId}/orders/availability") { c ->
            // The times today at which every item asked for can be ordered: the hours of the menus that hold them all.
            val location = location(c)
            val ids = c.obj().list("OrderItems").map { it.int("MenuItemId") }
            val day = now(location)
            menus(location, c.obj().str("OrderType"))
                .filter { m -> ids.all { id -> m.list("MenuItemGroups").flatMap { it.list("MenuItems") }.any { it.int("Id") == id } } }
                .flatMap { it.list("AvailabilitySchedules") }.filter { it.str("Day") == day.dayOfWeek().getAsText(java.util.Locale.ENGLISH) }
                // An all-day menu (equal start and end, as isOpen reads them) is sent up to the day's last quarter hour: the
                // app's time picker takes equal times as that one time.
                .map { json("Date" to day.toString("yyyy-MM-dd"), "StartTime" to it.str("StartTime"),
                    "EndTime" to (it.str("EndTime").takeIf { end -> end != it.str("StartTime") } ?: "23:45:00")) }
        }
        route("GET", "disputes") { c -> location(c.query["restaurantId"]!!.toInt()); data.get("DisputeReasons") }
        route("GET", "maps/api/geocode/json") { c -> geocode(c) }
        route("GET", "maps/api/directions/json") { c -> directions(c) }
        route("GET", "maps/api/place/autocomplete/json") { c -> autocomplete(c) }
    }

    private fun JsonObject.formattedAddress() = "${str("AddressLine1")}, ${str("City")}, ${str("Province")} ${str("PostalCode")}"

    /** Places: the catalogue's addresses that hold the typed text, in the countries asked for (components=country:CA|...). */
    private fun autocomplete(c: Call): JsonObject {
        val input = c.query["input"].orEmpty().trim()
        val countries = c.query["components"]?.split("|")?.map { it.substringAfter("country:").uppercase() }
        val predictions = locations.map { it.getAsJsonObject("Address") to it.str("ExternalId") }
            .filter { (a, _) -> input.isNotEmpty() && a.formattedAddress().contains(input, ignoreCase = true) &&
                (countries == null || a.str("CountryCode")?.uppercase() in countries) }
            .map { (a, id) ->
                s.json("place_id" to id, "description" to a.formattedAddress(), "structured_formatting" to
                    mapOf("main_text" to a.str("AddressLine1"), "secondary_text" to a.formattedAddress().substringAfter(", ")))
            }
        return s.json("status" to if (predictions.isEmpty()) "ZERO_RESULTS" else "OK", "predictions" to predictions)
    }

    /** Maps: an address is found from the catalogue's addresses (the nearest one, or the location named by place_id), with its parts. */
    private fun geocode(c: Call): JsonObject {
        val latlng = c.query["latlng"]?.split(",")?.map { it.trim().toDouble() }
        // With latlng, the nearest catalogue location is given however far away, and there is
        // never more than one result. The Geocoding API gives real addresses near the point, often
        // several. An address query, which that API accepts, is not read here.
        val hit = if (latlng != null) locations.minByOrNull { distanceTo(it, latlng[0], latlng[1]) }
            else locations.firstOrNull { it.str("ExternalId") == c.query["place_id"] }
        val results = listOfNotNull(hit).map { l ->
            val a = l.getAsJsonObject("Address")
            val g = l.getAsJsonObject("GeoCoordinate")
            s.json("formatted_address" to a.formattedAddress(),
                "place_id" to l.str("ExternalId"), "types" to listOf("street_address"),
                "address_components" to listOf(a.str("AddressLine1")!!.substringBefore(" ") to "street_number",
                    a.str("AddressLine1")!!.substringAfter(" ") to "route", a.str("City") to "locality",
                    a.str("Province") to "administrative_area_level_1", a.str("CountryCode") to "country", a.str("PostalCode") to "postal_code")
                    .map { (name, type) -> mapOf("long_name" to name, "short_name" to name, "types" to listOf(type)) },
                "geometry" to mapOf("location" to mapOf("lat" to g.num("Latitude"), "lng" to g.num("Longitude"))))
        }
        return s.json("status" to if (results.isEmpty()) "ZERO_RESULTS" else "OK", "results" to results)
    }

    /** Maps: a one-leg route along the straight line, at walking or driving speed. */
    private fun directions(c: Call): JsonObject {
        // Each end must be "lat,lng": a place name or a place id throws here, and a missing origin
        // or destination fails on !!, while the Directions API accepts addresses and place ids.
        val (a, b) = listOf("origin", "destination").map { c.query[it]!!.split(",").map { v -> v.trim().toDouble() } }
        val km = distance(a[0], a[1], b[0], b[1])
        // The time comes from the straight-line distance at fixed speeds: 5 km/h for walking and
        // 30 km/h for any other mode, bicycling and transit included. The Directions API times
        // real roads and transit. For example, 3 km without mode gives 360 seconds, shown as "6
        // mins".
        val seconds = (km / (if (c.query["mode"] == "walking") 5.0 else 30.0) * 3600).toInt()
        val leg = mapOf("distance" to mapOf("value" to (km * 1000).toInt(), "text" to "%.1f km".format(km)),
            "duration" to mapOf("value" to seconds, "text" to "${seconds / 60} mins"),
            "start_location" to mapOf("lat" to a[0], "lng" to a[1]), "end_location" to mapOf("lat" to b[0], "lng" to b[1]))
        // There is always one route with one leg and no waypoints, whereas the Directions API
        // gives a geocoded waypoint for each end.
        return s.json("status" to "OK", "routes" to listOf(mapOf("legs" to listOf(leg), "summary" to "Direct")), "geocoded_waypoints" to emptyList<Any>())
    }
}
