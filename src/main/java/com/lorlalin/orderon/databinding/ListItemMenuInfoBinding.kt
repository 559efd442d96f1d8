/*
 * Wraps the menu-info row: a root LinearLayout with an image and three texts for name, schedule
 * and discount. inflate builds the row, attaches it itself when asked and ends in bind, so both
 * paths return a binding of the same shape.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R

/** View binding for res/layout/list_item_menu_info.xml, as the Android build would generate it. */
class ListItemMenuInfoBinding private constructor(
    private val rootView: LinearLayout,
    val menuImage: ImageView,
    val menuName: TextView,
    val menuSchedule: TextView,
    val menuDiscount: TextView
) {
    val root: LinearLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemMenuInfoBinding {
            // Passing the parent with false lets the parent's layout params apply without
            // attaching. Attaching is left to the next step.
            val root = inflater.inflate(R.layout.list_item_menu_info, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ListItemMenuInfoBinding =
            ListItemMenuInfoBinding(root as LinearLayout, root.findViewById(R.id.menu_image), root.findViewById(R.id.menu_name), root.findViewById(R.id.menu_schedule), root.findViewById(R.id.menu_discount))
    }
}
