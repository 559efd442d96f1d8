/*
 * Holds the two navigation arguments of the location details dialog and converts them to and from
 * a Bundle under the keys "location" and "locationId". Both toBundle and fromBundle use the same
 * keys, and a key missing from the bundle falls back to the constructor defaults of null and -1.
 */
package com.lorlalin.shared.features.location.pickup

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lorlalin.shared.data.ui.Location
import java.io.Serializable

data class LocationDetailsDialogFragmentArgs(
    val location: Location? = null,
    val locationId: Int = -1,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The type of Location is checked at run time: Parcelable is tried first, then
        // Serializable, and if it is neither, the location is left out of the bundle without an
        // error.
        if (Parcelable::class.java.isAssignableFrom(Location::class.java)) {
            result.putParcelable("location", this.location as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Location::class.java)) {
            result.putSerializable("location", this.location as Serializable?)
        }
        result.putInt("locationId", this.locationId)
        return result
    }

    companion object {
        @Suppress("CAST_NEVER_SUCCEEDS")
        @JvmStatic
        fun fromBundle(bundle: Bundle): LocationDetailsDialogFragmentArgs {
            // Setting the class loader lets the bundle rebuild the stored Location with this app's
            // classes when it is read.
            bundle.classLoader = LocationDetailsDialogFragmentArgs::class.java.classLoader
            val __location : Location?
            if (bundle.containsKey("location")) {
                if (Parcelable::class.java.isAssignableFrom(Location::class.java) ||
                         Serializable::class.java.isAssignableFrom(Location::class.java)) {
                    // A single bundle.get call reads both storage forms, and a stored null gives a
                    // null location.
                    __location = bundle.get("location") as Location?
                } else {
                    throw UnsupportedOperationException(Location::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __location  = null
            }
            val __locationId : Int
            if (bundle.containsKey("locationId")) {
                __locationId = bundle.getInt("locationId")
            } else {
                __locationId = -1
            }
            return LocationDetailsDialogFragmentArgs(__location, __locationId)
        }
    }
}
