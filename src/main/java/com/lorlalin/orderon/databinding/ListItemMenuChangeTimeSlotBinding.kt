/*
 * Wraps the time-slot row: a root LinearLayout holding the selected-slot and cut-off texts and a
 * change button. inflate builds the row detached and passes it to bind, which can also wrap an
 * existing row view.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R

/** View binding for res/layout/list_item_menu_change_time_slot.xml, as the Android build would generate it. */
class ListItemMenuChangeTimeSlotBinding private constructor(
    private val rootView: LinearLayout,
    val selectedTimeSlot: TextView,
    val cutOffTime: TextView,
    val btnChange: Button
) {
    val root: LinearLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemMenuChangeTimeSlotBinding {
            val root = inflater.inflate(R.layout.list_item_menu_change_time_slot, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout, because any other root type fails the cast with
         * ClassCastException.
         */
        fun bind(root: View): ListItemMenuChangeTimeSlotBinding =
            ListItemMenuChangeTimeSlotBinding(root as LinearLayout, root.findViewById(R.id.selected_time_slot), root.findViewById(R.id.cut_off_time), root.findViewById(R.id.btn_change))
    }
}
