/*
 * Sets each menu item, ingredient, option and price to available, temporarily or permanently sold
 * out by matching its id against unavailable entries grouped by item type. Companion entry points
 * lock the checker, update states against one timestamp and can drop permanently sold-out entries.
 * The remove functions recurse through option groups and prices, pruning options by states an
 * earlier update pass wrote, while the update functions recurse through the same nesting to write
 * them.
 */
package soldout

import com.lorlalin.shared.data.network.model.ItemType
import com.lorlalin.shared.data.soldout.SoldOutState
import com.lorlalin.shared.data.ui.MenuItem
import com.lorlalin.shared.data.ui.OptionGroupFulfilled
import com.lorlalin.shared.data.ui.OptionReference
import com.lorlalin.shared.data.ui.Price
import com.lorlalin.shared.data.ui.UnavailableItem
import com.lorlalin.shared.data.ui.UnavailableItems
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.TimeZone

class SoldOutChecker(items: UnavailableItems?) {

    // Unavailable items grouped by their item type
    private val itemsByType = LinkedHashMap<ItemType?, MutableList<UnavailableItem>>().apply {
        // Entries with a null itemType go under a null key, which updateSoldOutState never looks
        // up because its itemType is non-null.
        items?.items.orEmpty().forEach { item ->
            computeIfAbsent(item.itemType) { ArrayList<UnavailableItem>() }.add(item)
        }
    }


    companion object {

        // Items that don't report a sold-out state are kept
        fun <T> withoutPermanentlySoldOut(items: List<T>): List<T> {
            if (items.isEmpty()) {
                return items
            }

            return items.filter { (it as? SoldOutView)?.soldOutState != SoldOutState.PERMANENTLY_SOLD_OUT }
        }

        fun checkMenuItems(checker: SoldOutChecker, menuItems: List<MenuItem>, removePermanentlySoldOutItems: Boolean = true,
                           now: DateTime = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))): List<MenuItem> {
            // Locking on the checker uses the same monitor as the @Synchronized methods, so
            // checkMenuItem's nested lock on it re-enters rather than blocks.
            synchronized(checker) {
                menuItems.forEach {
                    checker.checkMenuItem(it, removePermanentlySoldOutItems, now)
                }

                return if (removePermanentlySoldOutItems) {
                     withoutPermanentlySoldOut(menuItems)
                } else {
                     menuItems
                }
            }
        }

        fun checkIngredientsFiltered(checker: SoldOutChecker, ingredients: List<OptionReference>, removePermanentlySoldOutItems: Boolean): List<OptionReference> {
            // Called from checkMenuItem, this takes its own current time instead of the now passed
            // to checkMenuItems.
            val now = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault()))

            synchronized(checker) {
                checker.checkIngredients(ingredients, now)
                return if (removePermanentlySoldOutItems) {
                     withoutPermanentlySoldOut(ingredients)
                } else {
                     ingredients
                }
            }

        }

        fun removeSoldOutOptions(groups: List<OptionGroupFulfilled>) {
            if (groups.isEmpty()) {
                return
            }

            groups.forEach { group ->
                if (group.options.isEmpty()) {
                    return@forEach
                }

                // Options are replaced before descending, so pruned options are not visited for
                // their prices or nested groups.
                group.options = withoutPermanentlySoldOut(group.options)
                group.options.forEach { opt ->
                    removeSoldOutPrices(opt.prices)
                    removeSoldOutOptions(opt.optionGroups)
                }
            }
        }

        fun removeSoldOutPrices(prices: List<Price>) {
            if (prices.isEmpty()) {
                return
            }
            // Prices are never pruned themselves; only the option groups under each price are
            // filtered.
            prices.forEach { price ->
                removeSoldOutOptions(price.optionGroups)
            }
        }
    }

    @Synchronized
    fun checkMenuItem(menuItem: MenuItem, removePermanentlySoldOutItems: Boolean, now: DateTime) {
        updateSoldOutState(ItemType.MenuItem, menuItem.id, menuItem, now)
        menuItem.ingredients = checkIngredientsFiltered(this, menuItem.ingredients, removePermanentlySoldOutItems)
    }

    @Synchronized
    fun checkIngredients(ingredients: List<OptionReference>, now: DateTime) {
        ingredients.forEach { ingredient ->
            updateSoldOutState(ItemType.Option, ingredient.id, ingredient, now)
        }
    }

    fun updateOptionGroups(groups: List<OptionGroupFulfilled>, now: DateTime) {
        groups.forEach { fulfilled ->
            fulfilled.options.forEach { opt ->
                updateSoldOutState(ItemType.Option, opt.id, opt, now)
                // Recursion alternates with updatePrices, so each option's prices and their option
                // groups are visited depth-first.
                updatePrices(opt.prices, now)
                updateOptionGroups(opt.optionGroups, now)
            }
        }
    }

    fun updatePrices(prices: List<Price>?, now: DateTime) {
        if (prices.isNullOrEmpty()) {
            return
        }

        prices.forEach { price ->
            updateSoldOutState(ItemType.MenuItemPrice, price.id, price, now)
            updateOptionGroups(price.optionGroups, now)
        }
    }

    // Without a suspension end the item is sold out for good; with an end still ahead it is sold out until then
    fun updateSoldOutState(itemType: ItemType, itemId: Int, view: SoldOutView, now: DateTime) {
        val unavailableItems = itemsByType.get(itemType)

        // Permanent entries are checked first, so an item listed both without and with a future
        // suspension end becomes PERMANENTLY_SOLD_OUT.
        val unavailable = unavailableItems?.any {
            it.suspendUtil == null && it.itemId == itemId
        } ?: false

        if (unavailable) {
            view.isSoldOut = true
            view.soldOutState = SoldOutState.PERMANENTLY_SOLD_OUT
            return
        }

        // Example: with suspendUtil at 14:00 and now at 13:30, now < suspendUtil holds and the
        // view is TEMPORARY_SOLD_OUT; from 14:00 on the entry no longer matches.
        val tempUnavailable = unavailableItems?.any {
                it.suspendUtil != null &&
                        now < it.suspendUtil && it.itemId == itemId
        } ?: false
        if (tempUnavailable) {
            view.isSoldOut = true
            view.soldOutState = SoldOutState.TEMPORARY_SOLD_OUT
            return
        }

        // Also reached when the type has no entries, since the null list makes both any checks
        // fall back to false.
        view.isSoldOut = false
        view.soldOutState = SoldOutState.AVAILABLE
    }
}
