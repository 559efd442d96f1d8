/*
 * Looks up the description TextView inside the group view holder's item view, giving null when the
 * layout lacks that id.
 */
package com.lorlalin.shared.features.order.list.view

import android.widget.TextView
import com.lorlalin.orderon.R

internal class DescriptionLookup(
    private val views: MenuItemGroupAdapter.ListItemMenuGroupViewHolder,
) : () -> TextView? {

    override fun invoke(): TextView? {
        return views.itemView.findViewById(R.id.description)
    }
}
