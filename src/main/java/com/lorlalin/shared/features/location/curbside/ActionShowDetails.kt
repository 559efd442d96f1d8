/*
 * Builds the navigation arguments for a location's details screen: each read of arguments puts the
 * id and the Location into a fresh Bundle under "locationId" and "location".
 */
package com.lorlalin.shared.features.location.curbside

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Location
import java.io.Serializable

data class ActionShowDetails(
        val locationId: Int,
        val location: Location
) : NavDirections {
    /**
     * NavController.navigate(NavDirections) uses this destination id together with the Bundle
     * built below.
     */
    override val actionId: Int = R.id.action_show_details

    override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putInt("locationId", this.locationId)
            // The Location is stored by whichever of Parcelable or Serializable its class
            // implements, with Parcelable checked first; a class with neither makes every read of
            // arguments throw.
            if (Parcelable::class.java.isAssignableFrom(Location::class.java)) {
                result.putParcelable("location", this.location as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Location::class.java)) {
                result.putSerializable("location", this.location as Serializable)
            } else {
                throw UnsupportedOperationException(Location::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum.")
            }

            return result
        }
}
