/*
 * Builds the modifier tree for a burger that has a required single-choice bread group and an
 * optional toppings group allowing up to two. The tests check selection rules, group limits, price
 * totals and the round trip through an ordered item spec. Each test starts a fresh tree with
 * ModifierTreeBuilder(burger).build(settings), changes it with setQuantity and reads it back with
 * getSelection and validateQuantity. The option helper finds options by their menu id among the
 * grandchildren of the tree's root.
 */
package com.lorlalin.shared.features.order.details_v2.tree

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.network.model.Action
import com.lorlalin.shared.data.network.model.ModType
import com.lorlalin.shared.data.soldout.SoldOutState
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.Option
import com.lorlalin.shared.data.ui.OptionGroupFulfilled
import com.lorlalin.shared.data.ui.Price
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Customising an item: a required bread choice (one of two) and up to two priced toppings. */
class ModifierSelectorTest {

    /**
     * AppSettings is a dynamic proxy: every method returning a primitive boolean answers true and
     * every other method answers null. Java's proxy turns that null into a NullPointerException
     * for any other primitive return type.
     */
    private val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppSettings::class.java)) { _, m, _ ->
        if (m.returnType == Boolean::class.javaPrimitiveType) true else null
    } as AppSettings

    private fun price(id: Int, amount: Double) =
        Price(id, "Regular", amount, 100, 0, emptyList(), false, false, SoldOutState.AVAILABLE, null)

    private fun group(id: Int, min: Int, max: Int, single: Boolean, vararg options: Option) =
        OptionGroupFulfilled(id, "Group $id", "", "", ModType.UNDEFINED, Action.NO_ACTION, options.toList(), single, min, 0, max, emptyList(), id)

    private val burger = MenuItemDetail(
        id = 10, name = "Burger", prices = listOf(price(1, 5.0)),
        optionGroups = listOf(
            group(100, 1, 1, true,
                Option(id = 1001, name = "White", isPreselected = true, isToggle = false),
                Option(id = 1002, name = "Brown", prices = listOf(price(2, 0.5)), isPreselected = false, isToggle = false)),
            group(200, 0, 2, false,
                Option(id = 2001, name = "Cheese", prices = listOf(price(3, 1.0)), isPreselected = false, isToggle = false),
                Option(id = 2002, name = "Bacon", prices = listOf(price(4, 1.5)), isPreselected = false, isToggle = false)),
        )
    )

    /**
     * first() throws NoSuchElementException when no node carries that id, which fails the test
     * instead of returning a wrong node.
     */
    private fun ModifierSelector.option(modifierId: Int): ModifierTreeNode.OptionNode =
        getRoot().childNodes.flatMap { it.childNodes }.first { it.modifier.id == modifierId }

    @Test
    fun defaultsAndExclusiveChoice() {
        val tree = ModifierTreeBuilder(burger).build(settings)
        // The destructuring relies on the root's children coming in this order: price group,
        // bread, then toppings.
        val (priceGroup, bread, toppings) = tree.getRoot().childNodes
        // the sole price and the preselected bread are chosen; only the optional group offers "No, thanks"
        assertNotNull(tree.getSelection(priceGroup.childNodes.single().id))
        assertNotNull(tree.getSelection(tree.option(1001).id))
        assertTrue(toppings.childNodes.last().isPlaceholder())
        assertTrue(bread.childNodes.none { it.isPlaceholder() })

        tree.setQuantity(tree.option(1002), 1)
        assertNull(tree.getSelection(tree.option(1001).id))
        // Brown is now the only choice in a bread group whose minimum is one, so lowering it to
        // zero gives UNSELECT_SINGLE_ITEM.
        assertEquals(ModifierValidationErrorType.UNSELECT_SINGLE_ITEM, tree.validateQuantity(tree.option(1002), 0))
    }

    @Test
    fun anOptionalGroupWithoutDefaultsStartsOnNoThanks() {
        val tree = ModifierTreeBuilder(burger).build(settings)
        val toppings = tree.getRoot().childNodes[2]
        assertNotNull(tree.getSelection(toppings.childNodes.last().id))
        // choosing a topping takes "No, thanks" off
        tree.setQuantity(tree.option(2001), 1)
        assertNull(tree.getSelection(toppings.childNodes.last().id))
    }

    @Test
    fun groupMaximumCountsEveryOption() {
        val tree = ModifierTreeBuilder(burger).build(settings)
        assertNull(tree.validateQuantity(tree.option(2001), 2))
        tree.setQuantity(tree.option(2001), 2)
        // Two Cheese already fill the toppings maximum of two, so one Bacon would make three and
        // is refused; the limit counts quantities across all options of the group.
        assertEquals(ModifierValidationErrorType.MAX_QUANTITY_IN_GROUP, tree.validateQuantity(tree.option(2002), 1))
    }

    @Test
    fun specCarriesSelectionsAndRestoresThem() {
        val tree = ModifierTreeBuilder(burger).build(settings)
        tree.setQuantity(tree.option(1002), 1)
        tree.setQuantity(tree.option(2001), 2)
        // 5.0 for the burger, 0.5 for Brown and 2 × 1.0 for Cheese give 7.5; White is listed
        // without prices.
        assertEquals(7.5, tree.calculateTotalPrice(), 0.001)

        val spec = tree.buildOrderedItemSpec(null)
        assertEquals(1, spec.priceReference?.id)
        // Each chosen option carries its own price id: 2 for Brown and 3 for Cheese. The
        // deselected White and the "No, thanks" placeholder are not in the list.
        assertEquals(listOf(1002 to 2, 2001 to 3), spec.orderedItems.map { it.id to it.priceReference?.id })
        assertEquals(2, spec.orderedItems[1].quantity)

        // editing the basket item again starts from its spec
        val edited = ModifierTreeBuilder(burger).build(settings)
        edited.applySpec(spec)
        assertNull(edited.getSelection(edited.option(1001).id))
        assertNotNull(edited.getSelection(edited.option(1002).id))
        assertEquals(2, edited.getSelection(edited.option(2001).id)?.quantity)
    }
}
