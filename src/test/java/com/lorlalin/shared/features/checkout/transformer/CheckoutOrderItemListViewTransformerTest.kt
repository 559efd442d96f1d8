/*
 * Checks how the checkout's item-list transformer turns a one-item ordered-items state into a row,
 * and that the row's customize and remove flags follow the order type; Robolectric supplies the
 * real resources that the transformer and price formatter read.
 */
package com.lorlalin.shared.features.checkout.transformer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.data.ui.OrderedItemSpec
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState
import com.lorlalin.shared.features.checkout.CheckoutContract.CheckoutState.OrderedItemsState
import com.lorlalin.shared.util.priceFormatterFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The checkout's item rows: a dine-in table order's items stand on the table's check, so they can't be edited or removed. */
@RunWith(RobolectricTestRunner::class)
class CheckoutOrderItemListViewTransformerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val transformer = CheckoutOrderItemListViewTransformer(context.resources, context.priceFormatterFor())
    private val burger = SharedOrderItem(null, MenuItemDetail(id = 101, name = "Classic burger"), OrderedItemSpec("c-1", quantity = 2))

    /**
     * Builds a finished-loading state that holds only the burger; the !! fails the test if the
     * transformer yields no view, and single() fails unless exactly one row comes out.
     */
    private fun row(orderType: OrderType) = transformer.stateToView(
        CheckoutState(orderedItemsState = OrderedItemsState(isLoading = false, items = listOf(burger), orderType = orderType))
    )!!.items.single()

    @Test
    fun onlyTheDineInOrdersItemsAreLocked() {
        val takeOut = row(OrderType.TakeOutOrder)
        // Both flags go into one list so that a single assert checks them together, as in the
        // dine-in case.
        assertEquals(listOf(true, true), listOf(takeOut.isCustomizable, takeOut.canRemoveItem))
        val dineIn = row(OrderType.InRestaurantTableOrder)
        assertEquals(listOf(false, false), listOf(dineIn.isCustomizable, dineIn.canRemoveItem))
    }
}
