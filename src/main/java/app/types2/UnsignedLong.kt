package app.types2

/**
 * An unsigned 64-bit number from the range
 * 0 to 18,446,744,073,709,551,615 inclusive,
 * represented within a Java [Long].
 *
 * @property value is the [Long] holding the bits of the unsigned value.
 */
class UnsignedLong(val value: Long) : Comparable<UnsignedLong> {
    companion object {
        /**
         * Folds the high 32 bits into the low, as Long.hashCode does.
         */
        internal fun hashLong(l: Long): Int = (l xor l.ushr(32)).toInt()
    }

    /**
     * Returns `0` if this value is equal to the specified [other] value, a negative number
     * if this value is less than the specified [other] value,
     * or a positive number if this value is greater than the specified [other] value.
     */
    override fun compareTo(other: UnsignedLong): Int {
        // Flipping the sign bit maps unsigned order onto signed order
        val left = value xor Long.MIN_VALUE
        // Example: -1L, the largest unsigned value, becomes Long.MAX_VALUE and sorts above 0.
        val right = other.value xor Long.MIN_VALUE
        return if (left < right) -1 else if (left == right) 0 else 1
    }

    override fun equals(other: Any?): Boolean =
        other is UnsignedLong && this.value == other.value

    override fun hashCode(): Int =
        hashLong(value)

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String {
        val bits = value
        return if (bits >= 0L) {
            bits.toString(10)
        } else {
            // Unsigned division by 10: halve first so the quotient fits in a signed long
            var quotient = ((bits ushr 1) / 10L) shl 1
            // The remainder lands in 0..19, so one correction suffices. Example: -1L gives
            // quotient 1844674407370955161 and remainder 5.
            var remainder = bits - quotient * 10L
            if (remainder >= 10L) {
                remainder -= 10L
                quotient += 1L
            }
            // The quotient is non-negative, so signed printing is correct.
            quotient.toString(10) + remainder.toString(10)
        }
    }
}
