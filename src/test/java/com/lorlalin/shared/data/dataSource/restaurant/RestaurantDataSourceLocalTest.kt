/*
 * Round-trips a location's data through RestaurantDataSourceLocal.RealmImpl. The location, its
 * menus and its option groups are fetched from the remote source, saved, and read back through
 * fresh RealmImpl instances, which checks the Realm copy rather than anything the saving instance
 * kept. Lookups by group and item, by item alone, by group ids and by option group are checked.
 * The test also round-trips an OptionReference through Java serialization and counts the stored
 * MenuCategoryRealmObj rows.
 */
package com.lorlalin.shared.data.dataSource.restaurant

import androidx.test.core.app.ApplicationProvider
import app.data.MenuCategoryRealmObj
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.network.model.Language
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.OptionLocalizationModel
import com.lorlalin.shared.data.ui.OptionReference
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.robolectric.RobolectricTestRunner

/** The location cache: a location, its menus and option groups from the stand-in server, stored in Realm and read back. */
@RunWith(RobolectricTestRunner::class)
class RestaurantDataSourceLocalTest {
    @Test
    fun storedLocationMenusAndOptionGroupsAreReadBack() = runBlocking {
        // The Realm must be initialized before any RealmImpl opens it.
        Realm.init(ApplicationProvider.getApplicationContext())
        val remote = RestaurantDataSourceRemote.Impl(TestBackend.restaurantApi())
        val type = OrderType.TakeOutOrder
        // single() fails unless saving one location returns exactly one.
        val location = RestaurantDataSourceLocal.RealmImpl().saveLocations(listOf(remote.getRestaurant(101))).single()
        // 15 is the time increment the location gives for take-out.
        assertEquals(listOf(101, "100 King St W", "America/Toronto", "CAD", 15), listOf(location.id, location.address?.addressLine1,
            location.timeZone, location.currencyCode, location.getTimeIncrement(type)))
        assertTrue(location.getSupportedOrderFlows().contains(type))

        val menus = remote.getDeliveryOptions(101, type)
        // Saving again replaces the stored menus and groups rather than adding to them.
        repeat(2) { RestaurantDataSourceLocal.RealmImpl().saveMenus(101, type, menus) }
        RestaurantDataSourceLocal.RealmImpl().saveMenuItemGroups(101, type, remote.getOrderMenu(101, type))

        val cache = RestaurantDataSourceLocal.RealmImpl()
        assertEquals(menus.map { it.id }, cache.getMenus(101, type).map { it.id })
        // Looks up item 101 within group 11. The !! fails the test if it is missing.
        val burger = cache.getMenuItemById(101, type, 11, 101)!!
        assertEquals(listOf("Classic burger", 9.5, listOf(1, 2)), listOf(burger.name, burger.prices.single().amount, burger.optionGroups.map { it.groupId }))
        // With a null group, the same item is still found by its id alone.
        assertEquals(burger.name, cache.getMenuItemById(101, type, null, 101)?.name)
        assertEquals(listOf("Burgers"), cache.getMenuItemGroupsByIds(101, type, arrayListOf(11)).map { it.name })
        val cheese = cache.getMenuItemGroups(101, type).first { it.id == 1 }
        assertEquals(listOf("Cheddar", "Swiss"), cheese.options.map { it.name })
        // an option with a localized name is Java-serialized and read back with it
        val localized = OptionReference(id = 11, name = "Cheddar", localization = mapOf(Language.French to OptionLocalizationModel("Cheddar fort")))
        // Writing fails with NotSerializableException unless OptionReference, its localization map
        // and OptionLocalizationModel can all be serialized.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(localized) } }.toByteArray()
        val read = ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() } as OptionReference
        assertEquals("Cheddar fort", read.localization!![Language.French]!!.name)
        // A null group list counts as zero.
        val groups = menus.sumOf { it.menuItemGroups.orEmpty().size }
        // The stored category count must equal the group count, so a second copy left by the
        // repeated save would break the equality.
        Realm.getDefaultInstance().use { assertEquals(groups, it.where(MenuCategoryRealmObj::class.java).findAll().size) }
    }
}
