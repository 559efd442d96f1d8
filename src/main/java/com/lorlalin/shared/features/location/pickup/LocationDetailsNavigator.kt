/*
 * Lists the navigation and UI actions that the location details dialog hands off to an
 * implementation; every method receives the fragment it acts on, and showDirections accepts a null
 * location.
 */
package com.lorlalin.shared.features.location.pickup

import com.lorlalin.shared.data.ui.Location

interface LocationDetailsNavigator {
    fun navigateBack(fragment: LocationDetailsDialogFragment)
    fun showMessage(fragment: LocationDetailsDialogFragment, message: String)
    fun showEmailDialog(fragment: LocationDetailsDialogFragment, email: String, subject: String)
    fun showShareDialog(fragment: LocationDetailsDialogFragment, subject: String, text: String)
    fun showDirections(fragment: LocationDetailsDialogFragment, location: Location?)
}
