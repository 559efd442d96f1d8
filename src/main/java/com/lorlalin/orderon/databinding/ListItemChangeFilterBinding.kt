/*
 * Wraps the change-filter row: a root LinearLayout and five text views looked up by id. inflate
 * builds the row from its layout and passes it to bind, and bind alone can wrap a row view that
 * already exists.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R

/** View binding for res/layout/list_item_change_filter.xml, as the Android build would generate it. */
class ListItemChangeFilterBinding private constructor(
    private val rootView: LinearLayout,
    val earliestLabel: TextView,
    val date: TextView,
    val orderBy: TextView,
    val message: TextView,
    val change: TextView
) {
    val root: LinearLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemChangeFilterBinding {
            val root = inflater.inflate(R.layout.list_item_change_filter, parent, false)
            // The inflater never attaches the row itself, so the row joins the parent only here.
            // With a null parent it stays detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ListItemChangeFilterBinding =
            ListItemChangeFilterBinding(root as LinearLayout, root.findViewById(R.id.earliest_label), root.findViewById(R.id.date), root.findViewById(R.id.order_by), root.findViewById(R.id.message), root.findViewById(R.id.change))
    }
}
