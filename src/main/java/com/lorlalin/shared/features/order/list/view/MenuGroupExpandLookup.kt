/*
 * Finds the expandable area view by id in the group holder's item view, returning null if absent.
 */
package com.lorlalin.shared.features.order.list.view

import android.view.View
import com.lorlalin.orderon.R

internal class MenuGroupExpandLookup(
    private val views: MenuItemGroupAdapter.ListItemMenuGroupViewHolder,
) : () -> View? {

    override fun invoke(): View? {
        return views.itemView.findViewById(R.id.menu_group_expand)
    }
}
