/*
 * Wraps the empty-menu row, a FrameLayout root with one NoContentViewImpl child. inflate builds
 * the row detached and adds it to the parent only when attachToParent is true and a parent exists,
 * then binds it.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.content.NoContentViewImpl

/** View binding for res/layout/list_item_menu_empty.xml, as the Android build would generate it. */
class ListItemMenuEmptyBinding private constructor(
    private val rootView: FrameLayout,
    val emptyImageView: NoContentViewImpl
) {
    val root: FrameLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemMenuEmptyBinding {
            val root = inflater.inflate(R.layout.list_item_menu_empty, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Only the root is cast, and the child is found by id beneath it.
         */
        fun bind(root: View): ListItemMenuEmptyBinding =
            ListItemMenuEmptyBinding(root as FrameLayout, root.findViewById(R.id.empty_image_view))
    }
}
