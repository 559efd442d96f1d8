/*
 * Finds the picture ImageView in the group holder's item view; null when the layout has none.
 */
package com.lorlalin.shared.features.order.list.view

import android.widget.ImageView
import com.lorlalin.orderon.R

internal class PicLookup(
    private val views: MenuItemGroupAdapter.ListItemMenuGroupViewHolder,
) : () -> ImageView? {

    override fun invoke(): ImageView? {
        return views.itemView.findViewById(R.id.pic)
    }
}
