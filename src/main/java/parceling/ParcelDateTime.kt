package parceling

import android.os.Parcel
import org.joda.time.DateTime
import util.AvailabilityUtil

/** Reads a date-time that was written as its ISO string ("" for null). */
fun Parcel.readDateTime(): DateTime? = AvailabilityUtil.readDateTime(this)
