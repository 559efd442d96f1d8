package helpers

import com.lorlalin.shared.data.ui.Location

/**
 * Small helpers the item-details view model shares: the close request it sends itself as a result,
 * and the location name its analytics carry.
 */
object ViewModelHelpers {
    const val CLOSE_REQUEST = "close_request"

    fun locationName(location: Location?): String = location?.name ?: ""
}
