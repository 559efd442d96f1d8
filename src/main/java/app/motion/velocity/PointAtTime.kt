/*
 * Pairs a position with its timestamp as one sample. Equality and hashing use both fields, so
 * samples match only when point and time are both equal.
 */
package app.motion.velocity

import geometry.Offset

class PointAtTime(val point: Offset, val time: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointAtTime) return false
        if (point != other.point) return false
        if (time != other.time) return false
        return true
    }

    override fun hashCode(): Int {
        var result = point.hashCode()
        // This is the usual multiply-by-31 combination, so the order of the fields changes the
        // hash.
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String =
        "PointAtTime(point=$point, " + "time=$time)"
}
