/*
 * A float range whose ends are both fixed at 0.0f, so it is never empty.
 */
package range

class FloatRange : ClosedRange<Float> {
    override val start: Float = 0.0f

    override val endInclusive: Float = 0.0f

    override fun lessThanOrEqual(a: Float, b: Float) = a <= b

    /**
     * Checks whether this range is empty.
     */
    override fun isEmpty() = !(start <= endInclusive)

    /**
     * Any two instances match, since both ends are the same constants; the emptiness branch
     * matters only when start exceeds end.
     */
    override fun equals(other: Any?): Boolean {
        return other is FloatRange && (isEmpty() && other.isEmpty() ||
                start == other.start && endInclusive == other.endInclusive)
    }

    /**
     * Empty ranges share -1 to agree with equals; here the result is 31 * 0 + 0 = 0.
     */
    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String = "$start..$endInclusive"
}
