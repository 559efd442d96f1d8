/*
 * Wraps the restaurant row: a root LinearLayout with the image, name, address, opening-hours label
 * and description, the ordering-state text and an info button. inflate builds the row detached and
 * attaches it when asked, then passes it to bind, which looks each child up by id.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R

/** View binding for res/layout/list_item_menu_restaurant.xml, as the Android build would generate it. */
class ListItemMenuRestaurantBinding private constructor(
    private val rootView: LinearLayout,
    val parentView: LinearLayout,
    val restaurantImage: ImageView,
    val restaurantName: TextView,
    val restaurantAddress: TextView,
    val operationHourLabel: TextView,
    val operationHourDescription: TextView,
    val orderingState: TextView,
    val restaurantInfoBtn: ImageView
) {
    val root: LinearLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemMenuRestaurantBinding {
            val root = inflater.inflate(R.layout.list_item_menu_restaurant, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root is passed twice, so parentView and root are the same LinearLayout and no
         * separate parent is looked up. The cast also smart-casts root for that second argument.
         */
        fun bind(root: View): ListItemMenuRestaurantBinding =
            ListItemMenuRestaurantBinding(root as LinearLayout, root, root.findViewById(R.id.restaurant_image), root.findViewById(R.id.restaurant_name), root.findViewById(R.id.restaurant_address), root.findViewById(R.id.operation_hour_label), root.findViewById(R.id.operation_hour_description), root.findViewById(R.id.ordering_state), root.findViewById(R.id.restaurant_info_btn))
    }
}
