/*
 * Click listener for the location details dialog: kind 0 sends the view model a
 * ChangeLocationFavoriteStateEvent carrying the fragment's location, and any other kind dismisses
 * the dialog.
 */
package com.lorlalin.shared.features.location.pickup

import android.view.View

class FavoriteClickListener(
    val fragment: LocationDetailsDialogFragment,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(kind) {
            0 -> {
                fragment.viewModel.handleEvent(com.lorlalin.shared.features.location.pickup.LocationEvent.ChangeLocationFavoriteStateEvent(fragment.location))
            }
            else -> {
                fragment.dismiss()
            }
        }
    }
}
