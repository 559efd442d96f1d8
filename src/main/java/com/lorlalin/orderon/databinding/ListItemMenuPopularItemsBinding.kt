/*
 * Wraps the popular-items row, whose layout root is a ComposeView with no child views to bind.
 * inflate builds it detached and adds it to the parent when asked, and bind only casts the root.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.lorlalin.orderon.R

/** View binding for res/layout/list_item_menu_popular_items.xml, as the Android build would generate it. */
class ListItemMenuPopularItemsBinding private constructor(
    private val rootView: ComposeView
) {
    val root: ComposeView get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ListItemMenuPopularItemsBinding {
            val root = inflater.inflate(R.layout.list_item_menu_popular_items, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root of any other type fails the cast with ClassCastException.
         */
        fun bind(root: View): ListItemMenuPopularItemsBinding = ListItemMenuPopularItemsBinding(root as ComposeView)
    }
}
