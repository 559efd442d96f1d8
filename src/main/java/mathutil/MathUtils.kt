package mathutil

import kotlin.math.roundToInt as roundToIntK
import kotlin.math.roundToLong as roundToLongK

/**
 * The rounding helpers that views call as MathUtils.x: Kotlin's own rounding (half away from
 * zero).
 */
object MathUtils {
    fun roundToInt(value: Double): Int = value.roundToIntK()

    fun roundToLong(value: Double): Long = value.roundToLongK()

    fun round(value: Float): Int = value.roundToIntK()
}
