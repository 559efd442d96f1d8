/*
 * Composable that passes the holder's popularRenderer a lambda drawing PopularItemContent for the
 * bound item; a new wrapper is built each time the lambda runs.
 */
package com.lorlalin.shared.features.order.list.view

import androidx.compose.runtime.Composable

internal class PopularItemsContent(
    private val holder: MenuItemGroupAdapter.PopularItemsViewHolder,
    private val item: MenuItemGroupAdapter.ListItem.PopularItemsItem,
) {

    @Composable
    operator fun invoke() {
        holder.popularRenderer {
            PopularItemContent(item = item)()
        }
    }
}
