/*
 * Holds one velocity result: the speed in pixels per second, the fit confidence, the time span the
 * samples cover and the displacement over that span. Equality and hashing cover all four fields,
 * and ZERO gives a shared estimate for no motion.
 */
package app.motion.velocity

import geometry.Offset

class VelocityEstimate(
    val pixelsPerSecond: Offset,
    val confidence: Float,
    val durationMillis: Long,
    val offset: Offset
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VelocityEstimate) return false
        if (pixelsPerSecond != other.pixelsPerSecond) return false
        if (confidence != other.confidence) return false
        if (durationMillis != other.durationMillis) return false
        if (offset != other.offset) return false
        return true
    }

    override fun hashCode(): Int {
        var result = pixelsPerSecond.hashCode()
        result = 31 * result + confidence.hashCode()
        result = 31 * result + durationMillis.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }

    override fun toString(): String =
        "VelocityEstimate(pixelsPerSecond=$pixelsPerSecond, " + "confidence=$confidence, durationMillis=$durationMillis, " + "offset=$offset)"

    companion object {
        @JvmField
        val ZERO = VelocityEstimate(Offset.Zero, 1f, 0, Offset.Zero)
    }
}
