/*
 * Finds the expand indicator image in the group view holder's item view, or null when the layout
 * lacks it.
 */
package com.lorlalin.shared.features.order.list.view

import android.widget.ImageView
import com.lorlalin.orderon.R

internal class MenuGroupExpandImageLookup(
    private val views: MenuItemGroupAdapter.ListItemMenuGroupViewHolder,
) : () -> ImageView? {

    override fun invoke(): ImageView? {
        return views.itemView.findViewById(R.id.menu_group_expand_image)
    }
}
