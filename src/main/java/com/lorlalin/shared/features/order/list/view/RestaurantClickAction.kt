/*
 * Click action that passes the bound restaurant's location to the holder's restaurant-click
 * callback, skipped while that callback is null.
 */
package com.lorlalin.shared.features.order.list.view

internal class RestaurantClickAction(
    private val holder: MenuItemGroupAdapter.RestaurantViewHolder,
    private val restaurant: MenuItemGroupAdapter.ListItem.RestaurantItem,
) : () -> Unit {
    override fun invoke(): Unit {
        holder.onRestaurantClick?.invoke(restaurant.location)

        return Unit
    }
}
