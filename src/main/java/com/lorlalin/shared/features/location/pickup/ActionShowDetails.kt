/*
 * Builds navigation directions for the show-details action: a fixed action id plus a Bundle
 * holding the location id and the location. The bundle is rebuilt each time arguments is read.
 */
package com.lorlalin.shared.features.location.pickup

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Location
import java.io.Serializable

data class ActionShowDetails(
    val locationId: Int,
    val location: Location,
) : NavDirections {
    override val actionId: Int = R.id.action_show_details

    override val arguments: Bundle
        get() {
            return Bundle().also {
                it.putInt("locationId", locationId)
                // Parcelable is checked before Serializable, so a Location implementing both goes
                // in as Parcelable; if it implements neither, reading arguments throws.
                if (Parcelable::class.java.isAssignableFrom(Location::class.java)) {
                    it.putParcelable("location", location as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Location::class.java)) {
                    it.putSerializable("location", location as Serializable)
                } else {
                    throw UnsupportedOperationException("${Location::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
            }
        }
}
