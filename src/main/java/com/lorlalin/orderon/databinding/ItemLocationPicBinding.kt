/*
 * Inflates or binds the location picture row, a FrameLayout holding one image.
 */
package com.lorlalin.orderon.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorlalin.orderon.R

/** View binding for res/layout/item_location_pic.xml, as the Android build would generate it. */
class ItemLocationPicBinding private constructor(
    private val rootView: FrameLayout,
    val itemImage: ImageView
) {
    val root: FrameLayout get() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemLocationPicBinding {
            // Passing false makes inflate return the row itself rather than the parent, so bind
            // below receives the FrameLayout; attaching is then done by hand.
            val root = inflater.inflate(R.layout.item_location_pic, parent, false)
            // With a null parent the flag has no effect and the row stays detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The view passed in must be the row's FrameLayout itself, or the cast throws.
         */
        fun bind(root: View): ItemLocationPicBinding =
            ItemLocationPicBinding(root as FrameLayout, root.findViewById(R.id.item_image))
    }
}
