/*
 * Wraps the message row: a root LinearLayout holding one FadingTextView. inflate builds the row
 * without attaching it, adds it to the parent only when attachToParent is true and parent is not
 * null, then calls bind.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.widget.FadingTextView

/** View binding for res/layout/list_item_message.xml, as the Android build would generate it. */
class ListItemMessageBinding private constructor(
    private val rootView: LinearLayout,
    val message: FadingTextView
) {
    val root: LinearLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemMessageBinding {
            val root = inflater.inflate(R.layout.list_item_message, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a LinearLayout throws ClassCastException.
         */
        fun bind(root: View): ListItemMessageBinding =
            ListItemMessageBinding(root as LinearLayout, root.findViewById(R.id.message))
    }
}
