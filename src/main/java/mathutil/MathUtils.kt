package mathutil

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The rounding helpers that views call as MathUtils.x: Kotlin's own rounding (half away from
 * zero).
 */
object MathUtils {
    fun roundToInt(value: Double): Int = value.roundToInt()

    fun roundToLong(value: Double): Long = value.roundToLong()

    fun round(value: Float): Int = value.roundToInt()
}
