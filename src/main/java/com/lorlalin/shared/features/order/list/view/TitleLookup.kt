/*
 * Finds the title TextView in the group holder's item view, returning null if the layout lacks it.
 */
package com.lorlalin.shared.features.order.list.view

import android.widget.TextView
import com.lorlalin.orderon.R

internal class TitleLookup(
    private val views: MenuItemGroupAdapter.ListItemMenuGroupViewHolder,
) : () -> TextView? {

    override fun invoke(): TextView? {
        return views.itemView.findViewById(R.id.title)
    }
}
