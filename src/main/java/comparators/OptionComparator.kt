/*
 * Orders Option values by their sequence field, with the integer comparison delegated to
 * AvailabilityUtil.compareInts.
 */
package comparators

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.Option
import java.util.Comparator

class OptionComparator : Comparator<Option> {
    override fun compare(track1: Option, track2: Option): Int {
        return AvailabilityUtil.compareInts(track1.sequence, track2.sequence)
    }
}
