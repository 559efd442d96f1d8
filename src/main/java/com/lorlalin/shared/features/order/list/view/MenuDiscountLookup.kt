/*
 * Finds the menu discount list layout within the group view holder's item view; findViewById
 * yields null if the layout has no such id.
 */
package com.lorlalin.shared.features.order.list.view

import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.RecyclableItemListLinearLayout

internal class MenuDiscountLookup(
    private val views: MenuItemGroupAdapter.ListItemMenuGroupViewHolder,
) : () -> RecyclableItemListLinearLayout? {

    override fun invoke(): RecyclableItemListLinearLayout? {
        return views.itemView.findViewById(R.id.menu_discount)
    }
}
