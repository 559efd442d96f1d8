/*
 * Shows option group headers in the cutlery list with their own layout, while the rest of the
 * item-modification list stays as inherited. Construction points the header item class at a new
 * header factory.
 */
package com.lorlalin.shared.features.cutlery

import android.content.Context
import android.view.ViewGroup
import com.lorlalin.shared.features.order.details_v2.widget.BaseItemModificationListAdapter
import com.lorlalin.shared.features.order.details_v2.widget.linear.ItemModificationListAdapter
import com.lorlalin.orderon.R

class CutleryListAdapter(context: Context) : ItemModificationListAdapter(context) {

    init {
        // Inflates with attachToRoot false, so the parent supplies layout params without the view
        // being added to it.
        val headerFactory = { parent: ViewGroup ->
            BaseItemModificationListAdapter.OptionGroupHeaderItemViewHolder(
                inflater.inflate(
                    R.layout.list_item_cutlery_menu_item_header,
                    parent,
                    false,
                )
            )
        }
        val itemClass = BaseItemModificationListAdapter.ListItem.OptionGroupHeaderItem::class.java
        // Replace the factory of an already registered header type, otherwise register it
        if (viewTypeIds.keys.contains(itemClass)) {
            // Keeps the existing view type id and swaps only its factory, so no second type is
            // registered for the class.
            viewTypeIds[itemClass]?.let { factories[it] = headerFactory }
        } else {
            registerItemType(itemClass, headerFactory)
        }
    }
}
