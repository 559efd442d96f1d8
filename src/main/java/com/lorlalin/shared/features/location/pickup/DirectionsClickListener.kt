/*
 * Click listener for the location details dialog: kind 0 asks the fragment's navigator to show
 * directions to the fragment's location, and any other kind dismisses the dialog.
 */
package com.lorlalin.shared.features.location.pickup

import android.view.View

class DirectionsClickListener(
    val fragment: LocationDetailsDialogFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                fragment.navigator.showDirections(fragment, fragment.location)
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
