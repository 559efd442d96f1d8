/*
 * Orders OptionGroupFulfilled values by their sequence field, so sorting a list with it arranges
 * groups by sequence.
 */
package comparators

import util.AvailabilityUtil
import com.lorlalin.shared.data.ui.OptionGroupFulfilled
import java.util.Comparator

class OptionGroupComparator : Comparator<OptionGroupFulfilled> {
    override fun compare(track1: OptionGroupFulfilled, track2: OptionGroupFulfilled): Int {
        return AvailabilityUtil.compareInts(track1.sequence, track2.sequence)
    }
}
