package support

import com.lorlalin.shared.data.availability.AvailabilityTimeStatus

object StatusUtil {
    // A status is set once the schedule has been read, i.e. it is anything but UNKNOWN.
    fun isSet(status: AvailabilityTimeStatus): Boolean = status != AvailabilityTimeStatus.UNKNOWN
}
