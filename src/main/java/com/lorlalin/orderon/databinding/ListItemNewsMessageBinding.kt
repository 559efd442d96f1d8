/*
 * Wraps the news-message row: a root LinearLayout holding one plain TextView. inflate builds the
 * row detached, attaches it on request, then binds the view by id.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlalin.orderon.R

/** View binding for res/layout/list_item_news_message.xml, as the Android build would generate it. */
class ListItemNewsMessageBinding private constructor(
    private val rootView: LinearLayout,
    val message: TextView
) {
    val root: LinearLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemNewsMessageBinding {
            val root = inflater.inflate(R.layout.list_item_news_message, parent, false)
            // When attachToParent is true but the parent is null, the safe call skips adding and
            // the row is still returned.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ListItemNewsMessageBinding =
            ListItemNewsMessageBinding(root as LinearLayout, root.findViewById(R.id.message))
    }
}
